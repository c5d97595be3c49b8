/*
 * Handles push broadcasts of two kinds: registration results and incoming messages. For a
 * registration result, the unregistered extra is checked first, then error, then registration_id.
 * The first two clear the stored id and the last saves it. An incoming message of the form
 * "text!key:value,key:value" is split into its parts. servercid and index are saved to shared
 * preferences, a notification that opens LoadingActivity is posted, and an app broadcast carries
 * the same two values.
 */
package com.taltavik.athome.camera;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;

import com.taltavik.athome.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class C2DMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			
		    // C2DM sends the registration id via the intent's extras
		    String registrationId = intent.getStringExtra("registration_id");
		    String error = intent.getStringExtra("error");
		    String removed = intent.getStringExtra("unregistered");
		    
	        Logger.log(Log.DEBUG, "C2DMReceiver", "handleRegistration");
	        Logger.log(Log.DEBUG, "C2DMReceiver", "dmControl: registrationId = "
	                + registrationId + ", error = " + error + ", removed = " + removed);
	        
            // The order decides the outcome when several extras are present: unregistered takes
            // priority over error, and error takes priority over a new id.
            if (removed != null) {
                Logger.log(Log.DEBUG, "C2DMReceiver", "C2DMReceiver Unregister");
                C2DMRegistration.clearRegistrationId(context);
            } else if (error != null) {
                // Registration failed
                Logger.log(Log.DEBUG, "C2DMReceiver", "C2DMReceiver Error with the reason: " + error);                  
                // Every error clears the stored id. The per-code checks that follow only compare
                // the value.
                C2DMRegistration.clearRegistrationId(context);

                if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                } else if ("ACCOUNT_MISSING".equals(error)) {
                } else if ("AUTHENTICATION_FAILED".equals(error)) {
                } else if ("TOO_MANY_REGISTRATIONS".equals(error)) {
                } else if ("INVALID_SENDER".equals(error)) {
                } else if ("PHONE_REGISTRATION_ERROR".equals(error)) {
                }
            } else if (registrationId != null) {
                Logger.log(Log.DEBUG, "C2DMReceiver", "C2DMReceiver Register with the registrationId = " + registrationId);
            	C2DMRegistration.saveRegistrationId(context, registrationId);
            }	        
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
	        handleMessage(context, intent);			
		}
	}
	
    private static void handleMessage(Context context, Intent intent) {   
        Logger.log(Log.DEBUG, "C2DMReceiver", "C2DMReceiver Message");
        Bundle extras = intent.getExtras();
        if (extras != null) {
        	// For "Motion!servercid:12,index:3", the content after "!" is "servercid:12,index:3",
        	// and the notification text is "Motion".
        	String message = (String)extras.get("msg");
              	 
        	Logger.log(Log.DEBUG, "C2DMReceiver", "The received msg = " + message);
        	// The part after "!" holds comma-separated key:value pairs
        	String content = message.substring(message.indexOf("!")+1);
        	
        	Map<String,String> map = new HashMap<String,String>();
        	String[] pairs = content.split(",");
        	for(int i=0;i<pairs.length;i++){
        		// Only pieces with exactly one colon are kept. Both "a:b:c" and "x" are skipped,
        		// and a later duplicate key overwrites an earlier one.
        		String[] pair = pairs[i].split(":");
        		if(pair.length==2){
        			map.put(pair[0], pair[1]);
        		}
        	}
            // A key missing from the message gives null here.
            String scid = map.get("servercid");
            String index = map.get("index");
            SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
            Editor edit = sp.edit();
            edit.putString("scid", scid);
            edit.putString("index", index);
            edit.commit();
            
            String msg = message.substring(0, message.indexOf("!"));
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The text shown is the part before "!". The notification uses the default sound,
            // vibration and lights.
            Notification notification = new Notification(R.drawable.ic_launcher, msg,System.currentTimeMillis());
            notification.defaults = Notification.DEFAULT_ALL;
            Intent openIntent = new Intent(context, LoadingActivity.class);
            
            // NEW_TASK is required when an activity is started from a receiver context. CLEAR_TOP
            // reuses an existing LoadingActivity and removes the activities above it.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            		| Intent.FLAG_ACTIVITY_CLEAR_TOP);
             
            PendingIntent pendingIntent = android.app.PendingIntent.getActivity(context, 0, openIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, context.getString(R.string.app_name), msg, pendingIntent);
            notification.flags |=  Notification.FLAG_AUTO_CANCEL;
            // Every message posts with id 0, so a new notification replaces the previous one.
            // FLAG_AUTO_CANCEL removes it when the user taps it.
            notificationManager.notify(0, notification);
            // Sends the same scid and index under the app's notifyReceiver action, so any receiver
            // registered for that action can refresh.
            Intent refreshIntent = new Intent();
            refreshIntent.putExtra("scid", scid);
            refreshIntent.putExtra("index", index);
            refreshIntent.setAction("com.taltavik.athome.camera.notifyReceiver");
            context.sendBroadcast(refreshIntent);
        }
    }	
}
