/*
 * Shows a join screen with the country code from preferences and a phone field, which is
 * pre-filled and locked when an encrypted number is already stored. Tapping the choose layout
 * saves the dash-free number and opens a full-screen confirm dialog. Its request button sends a
 * join request through a lazily created RechargeRequester and shows progress dialog 1. A 2002
 * reply closes that dialog. On result "0000" it saves the control number, clears the first-setup
 * and password flags, and opens VnsActivity; any other result shows an alert whose OK cancels the
 * confirm dialog.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class JoinActivity extends Activity {

	/**
	 * Set in onCreate and reset to null in onDestroy; the result listener checks it before
	 * touching the screen.
	 */
	private static JoinActivity instance = null;
	private PreferenceStore prefs;
	private Helper helper;
	private LinearLayout chooseLayout;
	private TextView nationCodeView;
	private EditText phoneEditText;
	private Button backButton;
	private JoinConfirmDialog phoneDialog;

	ProgressDialog progressDialog = null;
	private RechargeRequester requester = null;

	/**
	 * Filled only when the choose layout is tapped, so the join request sends the number from the
	 * most recent confirm dialog.
	 */
	private String phoneNumber = "";

	/**
	 * Returns the live instance, or null once it is destroyed.
	 */
	public static JoinActivity getInstance() {
		if (instance == null) {
			return null;
		}

		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join);

		instance = this;
		prefs = new PreferenceStore(instance);
		helper = new Helper(instance);

		nationCodeView = (TextView) findViewById(R.id.txtNationCode);
		phoneEditText = (EditText) findViewById(R.id.edtTelnum);
		backButton = (Button) findViewById(R.id.btnBack);

		nationCodeView.setText("+" + prefs.getNationCode());
		chooseLayout = (LinearLayout) findViewById(R.id.loChoose);

		// The stored number is encrypted, so it is decrypted before the empty check; empty means
		// nothing is saved yet and the user must type a number.
		if (Helper.decryptString(prefs.getTelnum()).equals("")) {
			phoneEditText.requestFocus();
		} else {
			phoneEditText.setText(PhoneHelper.formatPhoneNumber(Helper
                    .decryptString(prefs.getTelnum())));
			// A number that is already saved is shown formatted but cannot be edited.
			phoneEditText.setFocusable(false);
		}

		// 페이지 이동
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		chooseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimmed and stripped of dashes, so " 010-1234-5678 " becomes "01012345678". The
				// dialog text built below keeps the field's text unchanged.
				phoneNumber = phoneEditText.getText().toString().trim();
				phoneNumber = phoneNumber.replaceAll("-", "");

				String isdn = nationCodeView.getText().toString() + " "
						+ phoneEditText.getText().toString();
				phoneDialog = new JoinConfirmDialog(instance, "JoinActivity",
						cancelListener, requestListener, isdn);
				phoneDialog.show();

				DisplayMetrics dm = getResources().getDisplayMetrics();
				int width = dm.widthPixels;
				int height = dm.heightPixels;

				// Applied after show() so the dialog window takes the full display width and
				// height, centred.
				WindowManager.LayoutParams m_wndParams = new WindowManager.LayoutParams();
				m_wndParams.copyFrom(phoneDialog.getWindow().getAttributes());
				m_wndParams.width = width;
				m_wndParams.height = height;
				m_wndParams.gravity = Gravity.CENTER;
				phoneDialog.getWindow().setAttributes(m_wndParams);
			}
		});
	}

	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			phoneDialog.cancel();
		}
	};

	private View.OnClickListener requestListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Created once and reused on later taps with the same result listener.
			if (requester == null) {
				requester = new RechargeRequester(instance, resultListener);
			}

			requester.startJoin(phoneNumber);
			// The first showDialog(1) runs onCreateDialog, which assigns progressDialog, so
			// setProgress below relies on this call coming first.
			showDialog(1);
			progressDialog.setProgress(0);
		}
	};

	private ResultListener resultListener = new ResultListener() {

		@Override
		public void onResult(int requestCode, String message, int replyCode,
							 Object result) {

			switch (replyCode) {
			case 2002:
				JoinResponse join;
				PaymentInfoHolder info = (PaymentInfoHolder) result;

				join = info.getJoinResponse();

				dismissDialog(1);
				progressDialog.dismiss();

				// The reply can arrive after onDestroy has reset instance, so no preference or
				// screen work is done then.
				if (instance != null) {
					if (join.getResultCode().equals("0000")) {
						prefs.setControlNo(join.getControlNo());
						prefs.setFirstSetup(false);
						prefs.setPasswdSet(false);

						// A number that is already stored is kept; only a first join saves the
						// newly entered one, encrypted.
						if (prefs.getTelnum().equals("")) {
							prefs.setTelnum(Helper.encryptString(phoneNumber));
						}

						Intent next = new Intent(JoinActivity.this, VnsActivity.class);
						startActivity(next);
					} else {
						AlertDialog.Builder alertDialog;

						// E403 gets its own message with a contact number appended; every other
						// non-"0000" code gets the generic error text.
						if (join.getResultCode().equals("E403")) {
							alertDialog = new AlertDialog.Builder(instance);
							alertDialog.setCancelable(false);
							alertDialog.setTitle(Html
									.fromHtml("<font color='#000000'>"	+ getString(R.string.pu_title_info) + "</font>"));
							alertDialog.setMessage(Html
									.fromHtml("<font color='#000000'>"+ getString(R.string.pu_join_err_overlap)	+ "</font>(+82 2 - 555 - 0100" + ")"));
							alertDialog.setNeutralButton(R.string.btnOk,
									new AlertDialog.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											phoneDialog.cancel();
										}
									});
							alertDialog.show();
						} else {
							alertDialog = new AlertDialog.Builder(instance);
							alertDialog.setCancelable(false);
							alertDialog.setTitle(Html
									.fromHtml("<font color='#000000'>"+ getString(R.string.pu_title_info) + "</font>"));
							alertDialog.setMessage(Html
									.fromHtml("<font color='#000000'>"+getString(R.string.pu_was_err_ret) + "</font>"));
							alertDialog.setNeutralButton(R.string.btnOk,
									new AlertDialog.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											phoneDialog.cancel();
										}
									});
							alertDialog.show();
						}
					}
				}
				break;
			}
		}

		@Override
		public void onError(int replyCode, int errorCode) {
		    Log.e("JoinActivity", "ERR_CODE[" + errorCode + "]");

			// Only the join request (2002) closes the progress dialog; errors from other requests
			// leave it as it is.
			if (replyCode == 2002) {
				dismissDialog(1);
				progressDialog.dismiss();
			}

			// -3 shows a short toast; every other error code shows an info alert.
			if (errorCode == -3) {
				Toast.makeText(instance, R.string.tstErrDupCode, 2000).show();
			} else {
				Helper.showAlert(instance,
						getString(R.string.pu_title_info),
						getString(R.string.tstErrExcptCode));
			}
		}
	};

	/**
	 * Only id 1 builds a dialog; it is cancelable, so the back key can close it while the request
	 * runs.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case 1:
			progressDialog = new ProgressDialog(instance);
			progressDialog.setMessage("waiting...");
			progressDialog.setCancelable(true);
			dialog = progressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Detaches the result listener from the requester before the static instance is cleared.
		if (requester != null) {
			requester.releaseListener();
		}
		instance = null;

		super.onDestroy();
	}
}
