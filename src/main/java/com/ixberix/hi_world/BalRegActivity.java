/*
 * Registration screen that takes an email and a password typed twice, checks the passwords on the
 * device, and sends them through RechargeRequester.startTransReg. The reply comes back through
 * apiListener. On a "0000" result it stores the email encrypted, marks the password as set in
 * PreferenceStore, and closes the screen after OK. The static instance links the listener to the
 * live screen: onCreate sets it and onDestroy clears it. onStop gives this screen's name to
 * VnsActivity as a pending code, and onResume and onDestroy clear it.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class BalRegActivity extends Activity {
	private static BalRegActivity instance = null;

	private PreferenceStore prefs = null;
	private RechargeRequester apiClient = null;
	private Helper dialogHelper = null;

	private EditText emailField = null;
	private EditText passwdField = null;
	private EditText passwdConfirmField = null;
	private LinearLayout chooseButton = null;
	private Button backButton = null;
	/**
	 * Holds the trimmed email from the last submit, so the listener stores the same address that
	 * was sent.
	 */
	private String email = "";
	private String passwd = "";
	private String passwdConfirm = "";


	private ResultListener apiListener = new ResultListener() {

		@Override
		public void onResult(int requestCode, String message, int replyCode, Object obj) {
			// A reply that arrives after onDestroy is dropped, so no dialog is built on a finished
			// screen.
			if (instance == null) return;

			switch(replyCode) {
			// Only reply code 2019 is handled; any other code matches no case and does nothing.
			case 2019 :
				{
					DiscountInfoHolder holder = (DiscountInfoHolder)obj;
					MessageNote result = holder.getTransRegResult();

					// Result codes are compared as strings: "0000" saves and closes, "E403" shows
					// the overlap message, and any other code shows the generic error.
					if(result.getResultCode().equals("0000")) {
						prefs.setEmail(dialogHelper.encryptString(email));
						prefs.setPasswdSet(true);

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(instance); 
						// The dialog cannot be cancelled, so OK is the only way out, and OK
						// finishes the screen.
						alertDialog.setCancelable(false);
						alertDialog.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						alertDialog.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_reg_success) + "</font>"));
						alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						alertDialog.show();

					} else if(result.getResultCode().equals("E403")) {
						// 중복
						dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_trans_err_overlap));

					} else {
						// 실패
						dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_was_err_ret));
					}
				}

				break;

			}
		}

		@Override
		public void onError(int replyCode, int errorCode) {
			// Both codes are ignored; every error shows the same alert.
			dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.tstErrExcptCode));
		}		

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		// 설정관리 초기화
		prefs = new PreferenceStore(instance);

		// 대화상자 도우미 초기화
		dialogHelper = new Helper(instance);

		// 화면 구성
		setContentView(R.layout.bal_reg);

		// 인스턴스 변수에 뷰 바인딩
		emailField  = (EditText)findViewById(R.id.edtEmail);
		passwdField = (EditText)findViewById(R.id.edtPasswd);
		passwdConfirmField = (EditText)findViewById(R.id.edtPasswdConfrm);
		chooseButton = (LinearLayout)findViewById(R.id.loChoose);
		backButton = (Button)findViewById(R.id.btnBack);

		// 이메일 주소
		emailField.setText(dialogHelper.decryptString(prefs.getEmail()));

		// 이미 이메일 주소가 있다면 바로 패스워드
		if(dialogHelper.decryptString(prefs.getEmail()).equals("")) {
			// If the decrypted stored email is empty, focus goes to the email field; otherwise the
			// address is already filled in and focus goes straight to the password.
			emailField.requestFocus();
		} else {
			passwdField.requestFocus();
		}

		// 뒤로
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 선택
		chooseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every field is trimmed, so a password made only of spaces counts as empty.
				email 		   = emailField.getText().toString().trim();
				passwd         = passwdField.getText().toString().trim();
				passwdConfirm  = passwdConfirmField.getText().toString().trim();

				if(passwd.equals("") || passwdConfirm.equals("")) {
					dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_passwd_err_ret));
				} else if(!passwd.equals(passwdConfirm)) {
					dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_passwd_differ));
				} else {
					// The requester is built on the first valid submit and reused after that, and
					// all its replies go to apiListener.
					if(apiClient == null) {
						apiClient = new RechargeRequester(instance, apiListener);
					}

					apiClient.startTransReg(email, passwd);
				}
			}
		});

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;

		if(VnsActivity.getInstance() != null) {
			VnsActivity.getInstance().clearPendingCode();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		if(VnsActivity.getInstance() != null) {
			VnsActivity.getInstance().clearPendingCode();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();

		if(VnsActivity.getInstance() != null) {
			VnsActivity.getInstance().setPendingCode("BalRegActivity");
		}
	}

}
