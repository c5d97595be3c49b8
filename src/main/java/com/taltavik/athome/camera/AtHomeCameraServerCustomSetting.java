/*
 * Edits a server's notification settings (a mail toggle, a push toggle and a mail address),
 * starting from the values held in AtHomeCameraLogin.connection.info. onCreate reads the server ip
 * and port from the intent extras and shows the current values. It hides the mail rows when mail
 * is off, attaches click listeners and notes whether any device account name contains
 * "@gmail.com". Saving builds a query string from the toggles and address, sends it with
 * Logger.sendCommand through TaskRunner, and closes the screen when the result is 1. Dialog id
 * 1003 edits the address, and sendTestMail sends a single address as a command of its own.
 */
package com.taltavik.athome.camera;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.filter.EmailInputFilter;
import com.taltavik.athome.camera.filter.EmailValidator;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.task.TaskRunner;
import com.taltavik.athome.util.Logger;
import com.umeng.analytics.MobclickAgent;

public class AtHomeCameraServerCustomSetting extends BaseActivity {
	TextView mailAddressText;
	RelativeLayout backgroundLayout;
	View mailAddressRow;
	View mailHintRow;
	View marginView;

	ToggleButton mailToggle;
	ToggleButton pushToggle;
	private TextView hintText;

	/**
	 * Read from the "serv_ip" and "serv_port" extras in onCreate; every command this activity
	 * sends goes to this pair.
	 */
	String serverIp;
	String serverPort;

	private Bundle extras = null;
	boolean hasGmailAccount = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before any content is set, so this precedes
		// setContentView; setTitleText then fills that title.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_custom_setting_layout);

		setTitleText(R.string.btn_setting);

		// The starting intent must carry extras, since getString is called on them without a null
		// check.
		extras = getIntent().getExtras();
		serverIp = extras.getString("serv_ip");
		serverPort = extras.getString("serv_port");

		mailAddressRow = findViewById(R.id.serv_custom_email);
		mailHintRow = findViewById(R.id.serv_custom_comment_row);

		backgroundLayout = (RelativeLayout) findViewById(R.id.serv_custom_setting_layout);

		mailAddressText = (TextView) findViewById(R.id.serv_custom_txt_email_id);
		hintText = (TextView) findViewById(R.id.serv_custom_txt_comment);

		mailToggle = (ToggleButton) findViewById(R.id.serv_custom_setting_tb_email);
		pushToggle = (ToggleButton) findViewById(R.id.serv_custom_setting_tb_push);

		marginView = findViewById(R.id.setting_list_header_margin);

		// Each flag counts as on only when it equals "1". They are compared with equals below, so
		// neither may be null.
		String enableEmail = AtHomeCameraLogin.connection.info.mailEnabled;
		String enablePush = AtHomeCameraLogin.connection.info.pushEnabled;
		String emailAddress = AtHomeCameraLogin.connection.info.mailAddress;

		// The address is shown only when it is non-empty and passes EmailValidator; otherwise the
		// text view keeps its layout text.
		if(EmailValidator.hasText(emailAddress) &&
				EmailValidator.isValidAddress(emailAddress)) {
			mailAddressText.setText(emailAddress);
		}

		if (enableEmail.equals("1")) {
			mailToggle.setChecked(true);
		} else {
			// With mail off, the address and hint rows are taken out of layout (GONE), and the
			// header margin view gets fixed margins from applyMargins.
			backgroundLayout.setBackgroundResource(R.drawable.camera_list_item_bg_last);
			mailToggle.setChecked(false);
			mailAddressRow.setVisibility(View.GONE);
			mailHintRow.setVisibility(View.GONE);
			applyMargins(marginView);
		}

		if (enablePush.equals("1")) {
			pushToggle.setChecked(true);
		} else {
			pushToggle.setChecked(false);
		}

		mailToggle.setOnClickListener(new MailToggleClickListener(this));
		pushToggle.setOnClickListener(new PushToggleClickListener(this));
		mailAddressText.setOnClickListener(new MailAddressClickListener(this));
		mailAddressRow.setOnClickListener(new MailAddressRowClickListener(this));
		hintText.setOnClickListener(new HintClickListener(this));
		mailHintRow.setOnClickListener(new MailHintClickListener(this));

		// check if there is a @gmail.com account ...
		AccountManager am = AccountManager.get(this);
		// The scan stops at the first account whose lowercased name contains "@gmail.com". With no
		// match, gmailAccountStr stays empty and hasGmailAccount ends false.
		Account[] accounts = am.getAccounts();
		String gmailAccountStr = "";
		for (Account ac : accounts) {
			String accountName = ac.name.toLowerCase();
			System.out.println(accountName);
			if (accountName.contains("@gmail.com")) {
				gmailAccountStr = accountName;
				break;
			}
		}
		hasGmailAccount = EmailValidator.hasText(gmailAccountStr);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.cmd_save_param:
			// A permission of 0 shows the unsuccessful toast and sends nothing.
			if(AtHomeCameraLogin.connection.info.permission ==0) {
				Toast.makeText(AtHomeCameraServerCustomSetting.this, R.string.send_custom_param_unsuccessful, Toast.LENGTH_SHORT).show();;
				return;
			}

			String inputStr = "";
			if( pushToggle.isChecked() ) {
				inputStr += "&enable_push=1";
			} else {
				inputStr += "&enable_push=0";
			}

			if( mailToggle.isChecked() ) {
				String address = mailAddressText.getText().toString();
				if( EmailValidator.hasText(address) &&
						EmailValidator.isValidAddress(address)) {
					inputStr += "&enable_mail=1&mail_address=" +
							address;
				} else {
					inputStr += "&enable_mail=0&mail_address=";
				}
			} else {
				inputStr += "&enable_mail=0";
			}

			System.out.println( inputStr );
			// The lambda can capture only effectively final locals, and inputStr is reassigned
			// above, so it is copied here.
			final String query = inputStr;
			// The command goes out on a thread of its own; the result comes back to the UI thread.
			TaskRunner.start(this, () -> Logger.sendCommand( serverIp, serverPort,
					"notisting", query), result -> {
				// Only a result of 1 shows the success toast and finishes; any other value leaves
				// the screen open with no message. The cast requires sendCommand's result to be an
				// Integer.
				if ((Integer) result == 1) {
					Toast.makeText(AtHomeCameraServerCustomSetting.this, R.string.send_custom_param_successful, Toast.LENGTH_SHORT).show();
					Logger.log( Log.DEBUG,
							"AtHomeCameraServerCustomSetting",
							"send servser setting successful!");
					finish();
				}
			});
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1003 builds a dialog; any other id returns null.
		Dialog emailDialog = null;
		switch (id) {
		case 1003:
			TextView displayView = this.mailAddressText;
			emailDialog = new Dialog(
					AtHomeCameraServerCustomSetting.this,
					R.style.ice_style5);
			emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LayoutInflater inflater = LayoutInflater
					.from(AtHomeCameraServerCustomSetting.this);
			emailDialog.setContentView(
					inflater.inflate(
							R.layout.popup_editbox_2, null),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = emailDialog.getWindow();
			WindowManager.LayoutParams attrs = window
					.getAttributes();
			attrs.x = -800;
			attrs.y = -1000;
			window.setAttributes(attrs);
			emailDialog.setCancelable(true);
			emailDialog.setCanceledOnTouchOutside(true);
			emailDialog.show();

			EditText editText = (EditText) emailDialog.findViewById(R.id.txt_iss22);
			editText.setFilters(new InputFilter[] {
				new EmailInputFilter(AtHomeCameraServerCustomSetting.this)
			});
			int pos = displayView.getText().toString().indexOf("@");
			if(pos > 0) {
				editText.setText(displayView.getText());
			} else {
				editText.setText("");
			}
			editText.setSelected(true);
			editText.setMaxLines(1);

			// The confirm listener is handed the edit box, the displayed address view and the
			// dialog itself.
			Button confirmBtn = (Button) emailDialog.findViewById(R.id.btn_send3);
			confirmBtn.setOnClickListener(new MailAddressConfirmListener(
					this, editText, displayView, emailDialog));
			break;
		}
		return emailDialog;
	}

	@Override
	public void onResume()
	{
	  super.onResume();
	  MobclickAgent.onResume(this);
	}
   
	@Override
	public void onPause()
	{
	  super.onPause();
	  MobclickAgent.onPause(this);
	  
	}
	
	/**
	 * The view's layout params must be MarginLayoutParams or the cast fails. setMargins takes
	 * pixels in left, top, right, bottom order, so this sets 5 left and 12 top, and setting the
	 * params back makes the view lay out again.
	 */
	private static void applyMargins(View rootView) {
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) rootView
				.getLayoutParams();
		marginParams.setMargins(5, 12, 0, 0);
		rootView.setLayoutParams(marginParams);
	}

	// sends the given address to the server as a test mail target, on a thread of its own
	void sendTestMail(final String address) {
		// There are three outcomes. With no permission, the unsuccessful toast is shown. A
		// non-empty valid address is sent as "&mail_address=" plus the address, with one toast for
		// result 1 and another for any other result. Otherwise a third toast is shown and nothing
		// is sent.
		if (AtHomeCameraLogin.connection.info.permission == 0) {
			Toast.makeText(AtHomeCameraServerCustomSetting.this, R.string.send_custom_param_unsuccessful, Toast.LENGTH_SHORT).show();
		} else if (EmailValidator.hasText(address) &&
				EmailValidator.isValidAddress(address)) {
			TaskRunner.start(this, () -> Logger.sendCommand(serverIp, serverPort,
					"liamtsetdnes", "&mail_address=" + address), result -> {
				if ((Integer) result == 1) {
					Toast.makeText(AtHomeCameraServerCustomSetting.this, 2131099708, Toast.LENGTH_SHORT).show();
					Logger.log(Log.DEBUG,
							"AtHomeCameraServerCustomSetting",
							"send email successfully!");
				} else {
					Toast.makeText(AtHomeCameraServerCustomSetting.this, 2131099709, Toast.LENGTH_SHORT).show();
					Logger.log(Log.DEBUG,
							"AtHomeCameraServerCustomSetting",
							"send email failed!");
				}
			});
		} else {
			Toast.makeText(AtHomeCameraServerCustomSetting.this, 2131099850, Toast.LENGTH_SHORT).show();
		}
	}
}
