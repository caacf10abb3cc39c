/*
 * Runs the screen that moves an account to a new phone number, and can also ask for a
 * password-reset mail. onCreate fills the country-code views and phone fields from stored
 * preferences, decrypting the stored number. Tapping the choose area checks the form and opens a
 * full-screen RejoinDialog; confirming it starts a re-join request on a shared, lazily created
 * RechargeRequester and shows progress dialog 1. resultListener handles reply 2004 by saving
 * account state and opening VnsActivity, or by showing an error alert, and handles reply 2003 for
 * the password mail. The static instance and requester tie the listeners together until onDestroy
 * clears them.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Screen for re-registering a phone number: collects old/new number, email and password, confirms
 * them in a RejoinDialog, then sends a change-number request and stores the returned account
 * state on success.
 */
public class ReJoinActivity extends Activity {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns the live screen or null.
	 */
	private static ReJoinActivity instance = null;
	/**
	 * Both helpers are built from the activity in onCreate, so the listeners below must not run
	 * before it.
	 */
	private PreferenceStore prefs;
	private Helper helper;
	
	/**
	 * nationView starts from the stored code and can be changed through NationListActivity;
	 * newNationCodeView is only set from preferences in onCreate.
	 */
	private TextView newNationCodeView, nationView;
	private EditText oldPhoneInput, newPhoneInput;
	private EditText oldEmailInput, passwordInput;
	private Button backButton;
	private LinearLayout findPasswdLayout, chooseLayout;
	
	private RejoinDialog confirmDialog;
	/**
	 * Assigned only in onCreateDialog for id 1, so it stays null until showDialog(1) has run once.
	 */
	ProgressDialog progressDialog = null;
	private RechargeRequester requester = null;
	private List<Nation> nationList = null;
	/**
	 * These fields are filled when the choose area is tapped and read later by requestListener and
	 * onResult, so the request and the saved preferences use the values that were on screen at
	 * that moment.
	 */
	private String nationCode = "";
	private String oldPhone = "";
	private String newNationCode = "";
	private String newPhone = "";
	private String email = "";
	private String password = "";
	

	public static ReJoinActivity getInstance() {
		if (instance == null) return null;
		return instance;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 5 matches the startActivityForResult call in the nationView listener; the
		// result code is not checked, and a null intent leaves the shown code unchanged.
		if ((requestCode == 5) && (data != null)) {
			nationCode = data.getStringExtra("NATION_CODE");
			nationView.setText("+" + nationCode);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rejoin);
		
		instance = this;
		prefs = new PreferenceStore(instance);
		helper = new Helper(instance);
		
		newNationCodeView	= (TextView)findViewById(R.id.txtNewNationCode);
		nationView	 		= (TextView)findViewById(R.id.txtNation);
		oldPhoneInput 		= (EditText)findViewById(R.id.edtOldTelnum);
		newPhoneInput 		= (EditText)findViewById(R.id.edtNewTelnum);
		oldEmailInput 			= (EditText)findViewById(R.id.edtOldEmail);
		passwordInput		= (EditText)findViewById(R.id.edtPasswd);
		backButton			= (Button)findViewById(R.id.btnBack);
		
		// Both codes are shown with a "+" prefix, which the choose listener strips again before
		// use.
		nationView.setText("+" + prefs.getNationCode());
		newNationCodeView.setText("+" + prefs.getNationCode());
		
		findPasswdLayout	= (LinearLayout)findViewById(R.id.loFindPasswd);
		chooseLayout		= (LinearLayout)findViewById(R.id.loChoose);
		
		// The stored number is kept encrypted; if it decrypts to an empty string, no number is
		// stored and the user types the old one.
		if (helper.decryptString(prefs.getTelnum()).equals("")) {
			oldPhoneInput.requestFocus();
		} else {
			
			oldPhoneInput.setText(PhoneHelper.formatPhoneNumber(helper.decryptString(prefs.getTelnum())));
			
			newPhoneInput.setText(PhoneHelper.formatPhoneNumber(helper.decryptString(prefs.getTelnum())));
			// The new-number field cannot take focus, so with a stored number the old and new
			// numbers start out equal.
			newPhoneInput.setFocusable(false);
			
			oldEmailInput.requestFocus();
		}
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findPasswdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The email is only read after the user presses OK, so edits made while this alert
				// is open still count.
				AlertDialog.Builder simpleBuilder = new AlertDialog.Builder(instance);
				simpleBuilder.setTitle(getString(R.string.pu_title_info));
				simpleBuilder.setMessage(R.string.txtPasswdNoti02);
				
				simpleBuilder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						email = oldEmailInput.getText().toString().trim();
						
						if (email.equals("")) {
							helper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.email_err_none));
						} else {
							
							// Shared with requestListener; whichever tap comes first creates the
							// requester, and both replies arrive at resultListener.
							if (requester == null) {
								requester = new RechargeRequester(instance, resultListener);
							}
							// The reset mail is asked for the old number in oldPhoneInput (the
							// stored number when there is one), without the dashes it shows.
							requester.startPasswordQuery(oldPhoneInput.getText().toString().trim().replaceAll("-", ""), email);
						}
					}
				});
				simpleBuilder.setNegativeButton(R.string.btnCancel, null);
				simpleBuilder.show();
			}
		});

		nationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, NationListActivity.class);
				intent.putExtra("NATION_TYPE", "E");
				// Request code 5 is the one onActivityResult looks for.
				startActivityForResult(intent, 5);
			}
		});
		
		chooseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the "+" added for display, so "+1" is sent as "1".
				newNationCode = newNationCodeView.getText().toString().trim().replace("+", "");
				nationCode = nationView.getText().toString().trim().replace("+", "");
				// Dashes added by PhoneHelper.formatPhoneNumber are removed, so "010-1234-5678" is sent as
				// "01012345678".
				oldPhone = oldPhoneInput.getText().toString().trim().replaceAll("-", "");
				newPhone = newPhoneInput.getText().toString().trim().replaceAll("-", "");
				email = oldEmailInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				
				// Only the password is checked for empty here; the phone numbers and email go to
				// the dialog as typed.
				if (password.equals("")) {
					helper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_passwd_err_ret));
				} else {

					// The confirmation text keeps the dashes and "+" prefix, unlike oldPhone and
					// newPhone, which are sent without them.
					String old_num = "+"+nationCode+" "+oldPhoneInput.getText().toString();
					String new_num = "+"+newNationCode+" "+newPhoneInput.getText().toString();
					// The dialog receives cancelListener and requestListener, defined below, so
					// the request only starts from the confirmation step.
					confirmDialog = new RejoinDialog(instance, "ReJoinActivity", cancelListener, requestListener, old_num, new_num, email);
					confirmDialog.show();					

					// 사용자 단말의 너비, 높이를 구함
					int dialog_width = 0, dialog_height = 0;
					DisplayMetrics dm = getResources().getDisplayMetrics();
					dialog_width = dm.widthPixels;
					dialog_height = dm.heightPixels;
					
					// 도출된 너비, 높이를 다이얼로그의 크기로 설정
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					// Copying the current attributes first means only width, height and gravity
					// change.
					params.copyFrom( confirmDialog.getWindow().getAttributes() );
					params.width = dialog_width;
					params.height = dialog_height;
					params.gravity = Gravity.CENTER;
					confirmDialog.getWindow().setAttributes(params);
				}
			}
		});
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		
		// Only id 1 is handled and any other id gets null; as a managed dialog it is built on the
		// first showDialog(1) and reused after that.
		switch (id) {
		case 1: // progress dialog
			progressDialog = new ProgressDialog(instance);
			progressDialog.setMessage("waiting...");
			progressDialog.setCancelable(true);
			return progressDialog;
		}
		return null;
	}
	
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the confirmation without sending anything; the form keeps its input.
			confirmDialog.cancel();
		}
	};

	private View.OnClickListener requestListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (requester == null) {
				requester = new RechargeRequester(instance, resultListener);
			}
			// Uses the fields set by the choose listener, not the current text in the inputs.
			requester.startReJoin(nationCode, oldPhone, newPhone, email, password);

			// This must come before setProgress, because progressDialog is null until showDialog
			// has triggered onCreateDialog.
			showDialog(1);
			progressDialog.setProgress(0);
		}
	};
	
	/**
	 * One listener serves both requester calls, and replyCode tells them apart: 2004 for re-join,
	 * 2003 for the password mail.
	 */
	private ResultListener resultListener = new ResultListener() {
		@Override
		public void onError(int replyCode, int errorCode) {
			// Only error 2004 closes the progress dialog; other error codes leave it showing.
			if (replyCode == 2004) {
				dismissDialog(1);
				progressDialog.dismiss();
			}
			// errorCode -3 gets a short toast; every other code gets a blocking alert.
			if (errorCode == -3) {
				Toast.makeText(instance, R.string.tstErrDupCode, 2000).show();
			} else {
				helper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.tstErrExcptCode));
			}
		}
		@Override
		public void onResult(int requestCode, String message, int replyCode, Object data) {
			switch (replyCode) {
			case 2004: // rejoin response
				
				// Type 2004 carries a VoucherInfoHolder whose re-join result holds the result code.
				ReJoinResult joinResponse = ((VoucherInfoHolder) data).getReJoinResult();
				
				// The progress dialog is closed before the result code is checked, so every 2004
				// outcome removes it.
				dismissDialog(1);
				progressDialog.dismiss();
				
				// onDestroy sets instance to null, so a reply after the screen is gone skips the
				// preferences and alerts.
				if (instance != null) {
					// On success the encrypted email, the password flag, the returned control
					// number and the first-setup flag are saved, then VnsActivity is started; this
					// activity is not finished here.
					if (joinResponse.getCode().equals("0000")) { // 정상(OK)
						prefs.setEmail(helper.encryptString(email));
						prefs.setPasswdSet(true);
						prefs.setControlNo(joinResponse.getControlNo());
						prefs.setFirstSetup(false);
						
						// A stored number is left as it is; only when none was stored is the new
						// number saved, encrypted like the email.
						if (prefs.getTelnum().equals("")) {
							prefs.setTelnum(helper.encryptString(newPhone));
						}
						
						Intent intent = new Intent(ReJoinActivity.this, VnsActivity.class);
						startActivity(intent);
						
					} else if (joinResponse.getCode().equals("E403")) { // 기존에 이미 가입된 전화번호
						// Each error alert below can't be dismissed by back or an outside tap; its
						// OK button cancels the confirmation dialog and returns the user to the
						// form.
						AlertDialog.Builder simpleBuilder = new AlertDialog.Builder(instance);
						simpleBuilder.setCancelable(false);
						simpleBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						simpleBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_join_err_overlap) + "</font>"));
						simpleBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								confirmDialog.cancel();
							}
						});
						
						simpleBuilder.show();
						
					} else if (joinResponse.getCode().equals("E401")) {
						// Same alert shape as above, with the not-found message.
						AlertDialog.Builder simpleBuilder = new AlertDialog.Builder(instance);
						simpleBuilder.setCancelable(false);
						simpleBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						simpleBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_rejoin_err_not_found) + "</font>"));
						simpleBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								confirmDialog.cancel();
							}
						});
						
						simpleBuilder.show();
						
					} else if (joinResponse.getCode().equals("E302")) { // 비밀번호 불일치
						
						AlertDialog.Builder simpleBuilder = new AlertDialog.Builder(instance);
						simpleBuilder.setCancelable(false);
						simpleBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						simpleBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_rejoin_err_passwd) + "</font>"));
						simpleBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								confirmDialog.cancel();
							}
						});
						
						simpleBuilder.show();
						
					} else { // 기타 오류
						
						// Any code other than 0000, E403, E401 and E302 gets the generic
						// server-error message.
						AlertDialog.Builder simpleBuilder = new AlertDialog.Builder(instance);
						simpleBuilder.setCancelable(false);
						simpleBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						simpleBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
						simpleBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								confirmDialog.cancel();
							}
						});
						
						simpleBuilder.show();
					}
				}
				break;
			
			// Type 2003 is the reply to startPasswordQuery; "E302" here means the email does not match
			// the account.
			case 2003: // password mail response
				// Reply 2003 carries a BillInfoHolder, unlike the VoucherInfoHolder of 2004, so
				// the cast must match the reply type.
				CardInfo code = ((BillInfoHolder) data).getPasswordQueryResult();
				
				if (instance != null) {
					if (code.getResult().equals("0000")) { // 정상(OK)
						helper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.qrypw_send_success));
					} else if (code.getResult().equals("E302")) { // Email 불일치
						helper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.qrypw_err_email_diff));
					} else { // 기타 오류
						helper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_was_err_ret));
					}
				}
				break;
			}
		}
	};

	
	@Override
	protected void onDestroy() {
		// The requester exists only if a request was started; clearing instance afterwards makes
		// getInstance and the instance checks in onResult see null.
		if (requester != null) requester.releaseListener();
		instance = null;
		super.onDestroy();
	}
	
}
