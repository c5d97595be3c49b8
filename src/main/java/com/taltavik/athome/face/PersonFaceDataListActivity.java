/*
 * Shows a camera's enrolled faces in two fixed grids of up to six slots each: active faces and
 * ignored (inactive) faces. onCreate binds the shared AvsCameraSetHandler to this camera id and
 * asks it for the face list. The inner Handler gets the replies. Message 1001 delivers the list,
 * which is split by active flag, given thumbnails from the disk cache and stored in
 * PersonFaceCache; 1002 delivers fetched thumbnails, which are shown and written to disk. A
 * broadcast adds newly enrolled faces, and results from the edit screen move, rename or drop
 * entries by slot index; every change ends in setData, which redraws both grids from personList
 * and ignoreList.
 */
package com.taltavik.athome.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.modelBean.AvsInfoBean;
import com.taltavik.athome.modelBean.PersonFace;
import com.taltavik.rvs.viewer.constant.ServiceType;

import com.taltavik.athome.manager.AvsCameraSetHandler;
import com.taltavik.athome.manager.CloudServiceManager;

import com.taltavik.athome.util.AppUtils;
import com.taltavik.athome.util.CacheKeyUtils;
import com.taltavik.athome.util.AppDirUtils;
import com.taltavik.athome.util.LoginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.taltavik.athome.manager.AvsInfoManager;
import com.taltavik.athome.manager.FeatureVersionChecker;

public class PersonFaceDataListActivity  extends BaseActivity {

	/**
	 * Guide panel shown until a non-empty face list arrives or the user taps the guide's add
	 * button.
	 */
	RelativeLayout face_guide_layout;
	
	RelativeLayout guide_add_layout;
	
	/**
	 * Two add buttons, one per row of the active grid; setKonwFace shows at most one of them, in
	 * whichever row has a free cell.
	 */
	LinearLayout konwn_add_layout1,konwn_add_layout2;

	LinearLayout konwn_face_layout1, konwn_face_layout2, konwn_face_layout3,
			konwn_face_layout4, konwn_face_layout5, konwn_face_layout6;
	
	LinearLayout konwn_face_up_layout, konwn_face_down_layout;

	ImageView konwn_face_image1, konwn_face_image2, konwn_face_image3,
			konwn_face_image4, konwn_face_image5, konwn_face_image6;

	TextView konwn_face_text1, konwn_face_text2, konwn_face_text3,
			konwn_face_text4, konwn_face_text5, konwn_face_text6;

	/**
	 * Filler cells that keep each row three cells wide: 1 and 2 pad the active top row, 3 and 4
	 * the active bottom row, 5 to 7 the ignored top row and 8 to 10 the ignored bottom row.
	 */
	LinearLayout empty_layout1, empty_layout2, empty_layout3, empty_layout4,
			empty_layout5, empty_layout6,empty_layout7, empty_layout8, empty_layout9,
			empty_layout10;

	/**
	 * Filled by initView in slot order, so index i here draws personList.get(i); the unknown lists
	 * below do the same for ignoreList.
	 */
	private List<LinearLayout> konwnLinearLayoutList = new ArrayList<LinearLayout>();
	private List<ImageView> konwnImageViewList = new ArrayList<ImageView>();
	private List<TextView> konwnTextViewList = new ArrayList<TextView>();

	LinearLayout unkonwn_face_title_layout;
	
	
	LinearLayout unkonwn_face_up_layout, unkonwn_face_down_layout;

	LinearLayout unkonwn_face_layout1, unkonwn_face_layout2, unkonwn_face_layout3,
			unkonwn_face_layout4, unkonwn_face_layout5, unkonwn_face_layout6;

	ImageView unkonwn_face_image1, unkonwn_face_image2, unkonwn_face_image3,
			unkonwn_face_image4, unkonwn_face_image5, unkonwn_face_image6;

	TextView unkonwn_face_text1, unkonwn_face_text2, unkonwn_face_text3,
			unkonwn_face_text4, unkonwn_face_text5, unkonwn_face_text6;

	
	private List<LinearLayout> unkonwnLinearLayoutList = new ArrayList<LinearLayout>();
	private List<ImageView> unkonwnImageViewList = new ArrayList<ImageView>();
	private List<TextView> unkonwnTextViewList = new ArrayList<TextView>();

	/**
	 * After a 1001 load this holds only faces whose active flag is not 0; ignoreList holds the
	 * ones whose flag is 0.
	 */
	public List<PersonFace> personList = new ArrayList<PersonFace>();
	public List<PersonFace> ignoreList = new ArrayList<PersonFace>();
	
	
	/**
	 * Process-wide instance shared with other screens; this activity installs its own handler on
	 * it in onCreate and clears it in onDestroy.
	 */
	private AvsCameraSetHandler avsCameraSetHandler;

	private String cid;

	private AvsInfoBean avsInfoBean = null;

	private PersonFaceCache personFaceCache;
	
	/**
	 * Directory for thumbnail files, each named by the hashCode of its id_time key.
	 */
	File cacheDir;

	// Receives newly added faces
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A new face arrives with active set to 1, so it always joins personList; its id and
			// time default to -1 when the extras are missing, and the image stays unset when no
			// bytes are sent.
			String action = intent.getAction();
			if (action.equals("com.taltavik.athome.camera.add_face_success")) {

				PersonFace personFace = new PersonFace();
				int personid = intent.getIntExtra("personid", -1);
				int createtime = intent.getIntExtra("createtime", -1);
				String personname = intent.getStringExtra("facename");

				byte[] imageBytes = intent .getByteArrayExtra("image");
				
				if (imageBytes != null && imageBytes.length > 0) {
					personFace.setImage(BitmapFactory.decodeByteArray(imageBytes, 0,imageBytes.length));
				}
				
				
				personFace.setPersonid(personid);
				personFace.setActive(1);
				personFace.setPersonname(personname);
				personFace.setCreatetime(createtime);
				// The updated list is written to PersonFaceCache before redrawing so the cached
				// copy includes the new face.
				personList.add(personFace);
				personFaceCache.setPersonFaceList(cid, personList);
				setData();
			}
		}
	};
	
	/**
	 * Created while the activity is being built on the main thread, so all replies from
	 * AvsCameraSetHandler are handled on the UI thread, where the views can be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any progress dialog is closed on every reply, whatever its type.
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1001:
				// The received list replaces personList outright; if it is null or empty, nothing
				// below runs and the grids keep their last state.
				personList = (List<PersonFace>) msg.obj;
				
				if (personList != null && personList.size() > 0) {
					face_guide_layout.setVisibility(View.GONE);
				} 
				
				ignoreList.clear();

				if (personList != null && personList.size() > 0) {

					// Inactive faces are gathered first and removed in a second loop, since
					// removing from personList while iterating over it would throw
					// ConcurrentModificationException.
					for (PersonFace personFace : personList) {
						if (personFace.getActive() == 0) {
							ignoreList.add(personFace);
						}
					}

					for (PersonFace personFace : ignoreList) {
						personList.remove(personFace);
					}
					
					// Each face gets its thumbnail from disk when possible; otherwise one image
					// request goes out per face, and the reply comes back later as message 1002.
					for (PersonFace personFace : personList) {
						int personId = personFace.getPersonid();
						int updateTime = personFace.getCreatetime();
						
						Bitmap bitmap = getBitmapFromFile(personId, updateTime);
						if (bitmap != null) {
							personFace.setImage(bitmap);
						} else {
							// 没有缓存时重新获取头像
							 progressDialogs();
							 avsCameraSetHandler.requestFaceImage(personId);
						}
					}
					
					for (PersonFace personFace : ignoreList) {
						int personId = personFace.getPersonid();
						int updateTime = personFace.getCreatetime();
						
						Bitmap bitmap = getBitmapFromFile(personId, updateTime);
						if (bitmap != null) {
							personFace.setImage(bitmap);
						} else {
							// 没有缓存时重新获取头像
							 progressDialogs();
							 avsCameraSetHandler.requestFaceImage(personId);
						}
					}
					
					// 加入进缓存数据
					personFaceCache.setPersonFaceList(cid, personList);
					personFaceCache.setIgnoreFaceList(cid, ignoreList);
					
					setData();
				}
				
				break;
				
			case 1002:
				if (dialog != null) {
					dialog.dismiss();
				}
				// The payload maps person id to thumbnail, for example {5: bitmap}; any face in
				// either list whose id is 5 gets that bitmap.
				Map<Integer, Bitmap> updateFaceMaps = (Map<Integer, Bitmap>) msg.obj;
				if (updateFaceMaps != null && updateFaceMaps.size() > 0) {

					for (PersonFace personFace : personList) {
						int newPersonId = personFace.getPersonid();

						if (updateFaceMaps.containsKey(newPersonId)) {
							personFace.setImage(updateFaceMaps.get(newPersonId));
							// The key is built from id and time, matching getBitmapFromFile, so
							// a later list load finds this image without asking the device again.
							setBitmapToFile(newPersonId + "_" + personFace.getCreatetime(), updateFaceMaps.get(newPersonId));
						}
					}
					// Ignored faces are matched the same way, so a thumbnail fetched for an
					// inactive face is also shown and saved.
					for (PersonFace personFace : ignoreList) {
						int newPersonId = personFace.getPersonid();

						if (updateFaceMaps.containsKey(newPersonId)) {
							personFace.setImage(updateFaceMaps.get(newPersonId));
							setBitmapToFile(newPersonId + "_" + personFace.getCreatetime(), updateFaceMaps.get(newPersonId));
						}
					}

					// Redraws only when the map has entries, so an empty reply changes nothing.
					setData();
				}
				break;


			}
		};
	};
	
	
	/**
	 * Must run after setContentView, because it reads the slot views; the order of the add calls
	 * fixes which slot shows which list index.
	 */
	private void initView() {
		
		konwnLinearLayoutList.add(konwn_face_layout1);
		konwnLinearLayoutList.add(konwn_face_layout2);
		konwnLinearLayoutList.add(konwn_face_layout3);
		konwnLinearLayoutList.add(konwn_face_layout4);
		konwnLinearLayoutList.add(konwn_face_layout5);
		konwnLinearLayoutList.add(konwn_face_layout6);

		konwnImageViewList.add(konwn_face_image1);
		konwnImageViewList.add(konwn_face_image2);
		konwnImageViewList.add(konwn_face_image3);
		konwnImageViewList.add(konwn_face_image4);
		konwnImageViewList.add(konwn_face_image5);
		konwnImageViewList.add(konwn_face_image6);

		konwnTextViewList.add(konwn_face_text1);
		konwnTextViewList.add(konwn_face_text2);
		konwnTextViewList.add(konwn_face_text3);
		konwnTextViewList.add(konwn_face_text4);
		konwnTextViewList.add(konwn_face_text5);
		konwnTextViewList.add(konwn_face_text6);


		konwn_add_layout1.setOnClickListener(this);
		konwn_add_layout2.setOnClickListener(this);
		konwn_face_layout1.setOnClickListener(this);
		konwn_face_layout2.setOnClickListener(this);
		konwn_face_layout3.setOnClickListener(this);
		konwn_face_layout4.setOnClickListener(this);
		konwn_face_layout5.setOnClickListener(this);
		konwn_face_layout6.setOnClickListener(this);

		unkonwnLinearLayoutList.add(unkonwn_face_layout1);
		unkonwnLinearLayoutList.add(unkonwn_face_layout2);
		unkonwnLinearLayoutList.add(unkonwn_face_layout3);
		unkonwnLinearLayoutList.add(unkonwn_face_layout4);
		unkonwnLinearLayoutList.add(unkonwn_face_layout5);
		unkonwnLinearLayoutList.add(unkonwn_face_layout6);

		unkonwnImageViewList.add(unkonwn_face_image1);
		unkonwnImageViewList.add(unkonwn_face_image2);
		unkonwnImageViewList.add(unkonwn_face_image3);
		unkonwnImageViewList.add(unkonwn_face_image4);
		unkonwnImageViewList.add(unkonwn_face_image5);
		unkonwnImageViewList.add(unkonwn_face_image6);

		unkonwnTextViewList.add(unkonwn_face_text1);
		unkonwnTextViewList.add(unkonwn_face_text2);
		unkonwnTextViewList.add(unkonwn_face_text3);
		unkonwnTextViewList.add(unkonwn_face_text4);
		unkonwnTextViewList.add(unkonwn_face_text5);
		unkonwnTextViewList.add(unkonwn_face_text6);

		unkonwn_face_layout1.setOnClickListener(this);
		unkonwn_face_layout2.setOnClickListener(this);
		unkonwn_face_layout3.setOnClickListener(this);
		unkonwn_face_layout4.setOnClickListener(this);
		unkonwn_face_layout5.setOnClickListener(this);
		unkonwn_face_layout6.setOnClickListener(this);
		
		guide_add_layout.setOnClickListener(this);

	}

	/**
	 * Redraws both grids; every path that changes personList or ignoreList calls this afterwards.
	 */
	private void setData() {
		setKonwFace();
		setIgnoreFace();
	}

	/**
	 * Only lists of up to six faces are drawn; with seven or more no view changes. The top row
	 * holds three cells made of faces, the add button and fillers. Example: two faces and a total
	 * of four across both lists shows two faces plus the add button; with a total of six, the add
	 * button is hidden and empty_layout1 fills the third cell.
	 */
	private void setKonwFace() {
		int konwnFaceSize = personList.size();
		// First loop fills slots 0 to size-1, second hides the rest, so a smaller list never
		// leaves stale faces visible.
		if (konwnFaceSize < 7) {
			for (int i = 0; i < konwnFaceSize; i++) {
				konwnLinearLayoutList.get(i).setVisibility(View.VISIBLE);
				konwnImageViewList.get(i)
						.setImageBitmap(personList.get(i).getImage());
				konwnTextViewList.get(i).setText(personList.get(i).getPersonname());
			}
			if (konwnFaceSize < 6) {
				for (int i = konwnFaceSize; i < 6; i++) {
					konwnLinearLayoutList.get(i).setVisibility(View.GONE);
				}
			}
			
			// With fewer than three faces only the top row is used; the three branches pad it so
			// faces, add button and fillers make three cells.
			if (konwnFaceSize < 3) {
				konwn_face_up_layout.setVisibility(View.VISIBLE);
				konwn_face_down_layout.setVisibility(View.GONE);
				
				konwn_add_layout1.setVisibility(View.VISIBLE);
				
				if (konwnFaceSize == 1) {
					// A combined total of six or more, counting ignored faces, hides the add
					// button, which caps enrolment across both lists.
					if (getTotalSize() >= 6) {
						konwn_add_layout1.setVisibility(View.GONE);
						empty_layout1.setVisibility(View.VISIBLE);
						empty_layout2.setVisibility(View.VISIBLE);
					} else {
						empty_layout1.setVisibility(View.GONE);
						empty_layout2.setVisibility(View.VISIBLE);
					}
				} else if (konwnFaceSize == 2) {
					
					if (getTotalSize() >= 6) {
						konwn_add_layout1.setVisibility(View.GONE);
						empty_layout1.setVisibility(View.VISIBLE);
						empty_layout2.setVisibility(View.GONE);
					} else {
						empty_layout1.setVisibility(View.GONE);
						empty_layout2.setVisibility(View.GONE);
					}
				} else {
					
					if (getTotalSize() >= 6) {
						konwn_add_layout1.setVisibility(View.GONE);
					}
					empty_layout1.setVisibility(View.VISIBLE);
					empty_layout2.setVisibility(View.VISIBLE);
				}
			} else {
				// Three or more faces use both rows, so the add button moves to the bottom row and
				// the top-row fillers are hidden.
				konwn_add_layout1.setVisibility(View.GONE);
				konwn_add_layout2.setVisibility(View.VISIBLE);
				
				konwn_face_up_layout.setVisibility(View.VISIBLE);
				konwn_face_down_layout.setVisibility(View.VISIBLE);
				empty_layout1.setVisibility(View.GONE);
				empty_layout2.setVisibility(View.GONE);

				// Example: three faces with a total below six fill the top row, and the bottom row
				// shows the add button plus empty_layout3 and empty_layout4.
				if (konwnFaceSize == 3) {
					if (getTotalSize() >= 6) {
						konwn_add_layout2.setVisibility(View.GONE);
						empty_layout3.setVisibility(View.VISIBLE);
						empty_layout4.setVisibility(View.VISIBLE);
					} else {
						empty_layout3.setVisibility(View.VISIBLE);
						empty_layout4.setVisibility(View.VISIBLE);
					}
				} else if (konwnFaceSize == 4) {
					
					if (getTotalSize() >= 6) {
						konwn_add_layout2.setVisibility(View.GONE);
						empty_layout3.setVisibility(View.VISIBLE);
						empty_layout4.setVisibility(View.VISIBLE);
					} else {
						empty_layout3.setVisibility(View.GONE);
						empty_layout4.setVisibility(View.VISIBLE);
					}
				} else if (konwnFaceSize == 5) {
					
					if (getTotalSize() >= 6) {
						konwn_add_layout2.setVisibility(View.GONE);
						empty_layout3.setVisibility(View.VISIBLE);
						empty_layout4.setVisibility(View.GONE);
					} else {
						empty_layout3.setVisibility(View.GONE);
						empty_layout4.setVisibility(View.GONE);
					}
				} else {
					konwn_add_layout2.setVisibility(View.GONE);
					empty_layout3.setVisibility(View.GONE);
					empty_layout4.setVisibility(View.GONE);
				}

			}
		}

	}
	
	
	/**
	 * Null-safe count of both lists; personList can become null when a 1001 reply carries no list.
	 */
	private int getTotalSize() {
		int personListSize = 0;
		int ignoreListSize = 0;
		if (personList != null) {
			personListSize = personList.size();
		}

		if (ignoreList != null) {
			ignoreListSize = ignoreList.size();
		}

		return personListSize + ignoreListSize;
	}

	/**
	 * Same slot scheme as setKonwFace but with no add button, so fillers alone pad each row.
	 * Example: one ignored face shows empty_layout5 and empty_layout6, making three cells; four
	 * show one face in the bottom row plus empty_layout8 and empty_layout9. The section title is
	 * hidden when the list is empty.
	 */
	private void setIgnoreFace() {
		int ignoreSize = ignoreList.size();
		
		if (ignoreSize == 0) {
			
			unkonwn_face_title_layout.setVisibility(View.GONE);
			
		} else {
			unkonwn_face_title_layout.setVisibility(View.VISIBLE);
			
		}
		
		if (ignoreSize < 7) {
			for (int i = 0; i < ignoreSize; i++) {
				unkonwnLinearLayoutList.get(i).setVisibility(View.VISIBLE);
				unkonwnImageViewList.get(i)
						.setImageBitmap(ignoreList.get(i).getImage());
				unkonwnTextViewList.get(i).setText(ignoreList.get(i).getPersonname());
			}
			if (ignoreSize < 6) {
				for (int i = ignoreSize; i < 6; i++) {
					unkonwnLinearLayoutList.get(i).setVisibility(View.GONE);
				}
			}

			if (ignoreSize < 3) {
				unkonwn_face_up_layout.setVisibility(View.VISIBLE);
				unkonwn_face_down_layout.setVisibility(View.GONE);
				
				if (ignoreSize == 1) {
					empty_layout5.setVisibility(View.VISIBLE);
					empty_layout6.setVisibility(View.VISIBLE);
					empty_layout7.setVisibility(View.GONE);
				} else if (ignoreSize == 2) {
					empty_layout5.setVisibility(View.VISIBLE);
					empty_layout6.setVisibility(View.GONE);
					empty_layout7.setVisibility(View.GONE);
				} else {
					empty_layout5.setVisibility(View.VISIBLE);
					empty_layout6.setVisibility(View.VISIBLE);
					empty_layout7.setVisibility(View.VISIBLE);
				}
			} else {
				unkonwn_face_up_layout.setVisibility(View.VISIBLE);
				unkonwn_face_down_layout.setVisibility(View.VISIBLE);
				empty_layout5.setVisibility(View.GONE);
				empty_layout6.setVisibility(View.GONE);
				empty_layout7.setVisibility(View.GONE);

				if (ignoreSize == 3) {
					empty_layout8.setVisibility(View.VISIBLE);
					empty_layout9.setVisibility(View.VISIBLE);
					empty_layout10.setVisibility(View.VISIBLE);
				} else if (ignoreSize == 4) {
					empty_layout8.setVisibility(View.VISIBLE);
					empty_layout9.setVisibility(View.VISIBLE);
					empty_layout10.setVisibility(View.GONE);
				} else if (ignoreSize == 5) {
					empty_layout8.setVisibility(View.VISIBLE);
					empty_layout9.setVisibility(View.GONE);
					empty_layout10.setVisibility(View.GONE);
				} else {
					empty_layout8.setVisibility(View.GONE);
					empty_layout9.setVisibility(View.GONE);
					empty_layout10.setVisibility(View.GONE);
				}

			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// A custom title must be requested before any content view is set, so this runs first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.person_face_list_layout);
        
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_face_recogn_cell_text, R.string.back_nav_item,0,2);
		
        initView();
		
		// The camera id must be a numeric string: Long.valueOf throws on anything else, and the
		// cid is parsed again on clicks.
		cid = getIntent().getStringExtra("cidStr");
		avsInfoBean = AvsInfoManager.getInstance().getAvsInfo(cid);
		
		avsCameraSetHandler = AvsCameraSetHandler.getInstance();
		avsCameraSetHandler.setCid(Long.valueOf(cid));
		// From here on, replies for this camera go to the handler above.
		avsCameraSetHandler.setHandler(handler);
		
		cacheDir = AppDirUtils.getDir(this, "AtHome/face");
		
		
		personFaceCache = PersonFaceCache.getInstance();
		
		if (personList == null) {
			personList = new ArrayList<PersonFace>();
		}
		
		if (ignoreList == null) {
			ignoreList = new ArrayList<PersonFace>();
		}
		
		// 判断协议版本
		if (FeatureVersionChecker.isVersionSupported(cid, "3.3.4")) {
			// 获取人脸列表数据
			avsCameraSetHandler.requestFaceList();
			
			progressDialogs();
			
		}


		// On platforms that require an export flag, the receiver is registered as not exported, so
		// broadcasts from other apps do not reach it.
		if(AppUtils.requiresReceiverExportFlag()){
			registerReceiver(receiver, new IntentFilter("com.taltavik.athome.camera.add_face_success"),Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(receiver, new IntentFilter("com.taltavik.athome.camera.add_face_success"));
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Unregistering the receiver and clearing the handler stops late broadcasts or replies
		// from reaching a destroyed activity.
		super.onDestroy();
		
		unregisterReceiver(receiver);
		avsCameraSetHandler.setHandler(null);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.guide_add_layout:
			// Adding needs at least one of the HUMAN or AI_FACE cloud services for this camera;
			// without both, a purchase dialog opens instead.
			if(!CloudServiceManager.getInstance().hasService(Long.parseLong(cid),ServiceType.HUMAN.intValue()) && !CloudServiceManager.getInstance().hasService(Long.parseLong(cid),ServiceType.AI_FACE.intValue())){
				openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.purchase_cloudservice_rewardmoney_alert_title, cid);
			}else{
				// 判断协议版本
				if (FeatureVersionChecker.isVersionSupported(cid,"3.3.4" )) {
					
					face_guide_layout.setVisibility(View.GONE);
					
				} else {

					openDialogMessage(R.string.alert_title,
							getResources().getString(R.string.client_stream_version_too_low_4_0_0_tips));

				}
			}

			break;
		case R.id.konwn_add_layout1:
		case R.id.konwn_add_layout2:
			if(!CloudServiceManager.getInstance().hasService(Long.parseLong(cid),ServiceType.HUMAN.intValue()) && !CloudServiceManager.getInstance().hasService(Long.parseLong(cid),ServiceType.AI_FACE.intValue())){
				openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.purchase_cloudservice_rewardmoney_alert_title, cid);
			}else{
				// 判断协议版本
				if (FeatureVersionChecker.isVersionSupported(cid,"3.3.4" )) {
					// Request 8001 has no branch in onActivityResult; new faces reach this screen
					// through the broadcast receiver.
					Intent intent = new Intent(this, PersonFaceAddActivity.class);
					intent.putExtra("cidStr", cid);
					startActivityForResult(intent,8001);
				} else {

					openDialogMessage(R.string.alert_title,
							getResources().getString(R.string.client_stream_version_too_low_4_0_0_tips));

				}
			}
			break;
		// Each slot opens the editor only if its list has an entry at that index, so taps on
		// hidden or out-of-range slots do nothing.
		case R.id.konwn_face_layout1:
				if (personList.size() > 0) {
					jumpToFaceEditActivity(1,0);
				}
			break;
		case R.id.konwn_face_layout2:
			if (personList.size() > 1) {
				jumpToFaceEditActivity(1,1);
			}
			break;
		case R.id.konwn_face_layout3:
			if (personList.size() > 2) {
				jumpToFaceEditActivity(1,2);
			}
			break;
		case R.id.konwn_face_layout4:
			if (personList.size() > 3) {
				jumpToFaceEditActivity(1,3);
			}
			break;
		case R.id.konwn_face_layout5:
			if (personList.size() > 4) {
				jumpToFaceEditActivity(1,4);
			}
			break;
		case R.id.konwn_face_layout6:

			if (personList.size() > 5) {
				jumpToFaceEditActivity(1,5);
			}
			break;
		case R.id.unkonwn_face_layout1:
	
			if (ignoreList.size() > 0) {
				jumpToFaceEditActivity(0,0);
			}
	
			break;
		case R.id.unkonwn_face_layout2:
			if (ignoreList.size() > 1) {
				jumpToFaceEditActivity(0,1);
			}
			break;
		case R.id.unkonwn_face_layout3:
			if (ignoreList.size() > 2) {
				jumpToFaceEditActivity(0,2);
			}
			break;
		case R.id.unkonwn_face_layout4:
			if (ignoreList.size() > 3) {
				jumpToFaceEditActivity(0,3);
			}
			break;
		case R.id.unkonwn_face_layout5:
			if (ignoreList.size() > 4) {
				jumpToFaceEditActivity(0,4);
			}
			break;
		case R.id.unkonwn_face_layout6:
			if (ignoreList.size() > 5) {
				jumpToFaceEditActivity(0,5);
			}
			break;
		
		default:
			break;
		}

	}
	
	
	/**
	 * Passes the slot index, not the person's id, under "person_id", and 1 for the active list or
	 * 0 for the ignored list; onActivityResult reads both back to find the entry.
	 */
	private void jumpToFaceEditActivity(int activeState, int position) {
		
		Intent intent = new Intent(this, PersonFaceEditActivity.class);
		intent.putExtra("cidStr", cid);
		intent.putExtra("person_id", position);
		intent.putExtra("active_state", activeState);
		startActivityForResult(intent,8000);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 8000) {
			if (resultCode == RESULT_OK) {
				
				// The editor's flag chooses the action: delete removes the entry, ignore moves it
				// from personList to ignoreList, active moves it back, and updatenamme renames it
				// in place; each ends with a redraw.
				String flag = data.getStringExtra("edit_flag");
				int position = data.getIntExtra("person_id", -1);
				int state = data.getIntExtra("active_state", -1);
				if (flag.equals("delete")) {
					if (state == 0) {
						// The entry is fetched by the returned slot index, and both lists must
						// still match what the editor saw when it opened.
						PersonFace ignoreFace = ignoreList.get(position);
						if (ignoreList != null && ignoreList.size()  > 0 && ignoreList.contains(ignoreFace)) {
							ignoreList.remove(ignoreFace);
							setData();
						}
					} else if (state == 1) {
						PersonFace personFace = personList.get(position);
						if (personList != null && personList.size()  > 0 && personList.contains(personFace)) {
							personList.remove(personFace);
							setData();
						}
					}
				}else if (flag.equals("ignore")) {
					PersonFace personFace = personList.get(position);
					if (personList != null &&personList.size() > 0 && personList.contains(personFace)) {
						personList.remove(personFace);
						ignoreList.add(personFace);
						setData();
					}
				}else if (flag.equals("active")) {
					PersonFace personFace = ignoreList.get(position);
					if (ignoreList != null && ignoreList.size()  > 0 && ignoreList.contains(personFace)) {
						ignoreList.remove(personFace);
						personList.add(personFace);
						setData();
					}
				} else if (flag.equals("updatenamme")) {
					if (state == 0) {
						PersonFace ignoreFace = ignoreList.get(position);
						if (ignoreList != null && ignoreList.size()  > 0 && ignoreList.contains(ignoreFace)) {
							ignoreFace.setPersonname(data.getStringExtra("new_name"));
							setData();
						}
					} else if (state == 1) {
						PersonFace personFace = personList.get(position);
						if (personList != null && personList.size()  > 0 && personList.contains(personFace)) {
							personFace.setPersonname(data.getStringExtra("new_name"));
							setData();
						}
					}
				}
			}
		} else if (requestCode == 8010) {
			if (resultCode == RESULT_OK) {
				
				// Passes a successful result on to whichever screen started this one.
				setResult(RESULT_OK);
			}
		}
	}
	
	// Get thumbnail image from cache
	private Bitmap getBitmapFromFile(int personId, int updateTime) {
		
		// Returns a thumbnail only for a logged-in user whose key is marked cached in
		// CacheKeyUtils; any other case returns null, which in case 1001 triggers a fresh image
		// request.
		boolean currentUserLogin = LoginManager.getInstance().isLoggedIn();
		if (currentUserLogin) {
			
			// The cache key is id and time, e.g. "5_100"; the save path in case 1002 builds the
			// same key, so reads and writes match.
			String fileKey = personId + "_" + updateTime;
			boolean memoryCacheExist = CacheKeyUtils.isCached(fileKey);
			if (memoryCacheExist) {
				// The file name is the key's hashCode, the same name setBitmapToFile writes, so
				// both sides must build the key identically.
				return BitmapFactory.decodeFile(cacheDir + "/" + fileKey.hashCode() );
			}
		}

		return null;
	}
	


	/**
	 * Shared by every setBitmapToFile call; it is reopened for each write.
	 */
	FileOutputStream fos = null;
	// Save thumbnail image to cache
	private void setBitmapToFile(String fileKey, Bitmap bitmap) {
		
		// Writes only for a logged-in user. The JPEG is saved at quality 100; any I/O failure is
		// printed and ignored, so the face just has no disk copy.
		boolean currentUserLogin = LoginManager.getInstance().isLoggedIn();
		if (currentUserLogin) {
			try {
				
				File file = new File(cacheDir, String.valueOf(fileKey.hashCode()));
				file.createNewFile();
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				if (fos != null) {
					fos.close();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
