/*
 * Runs a screen that either changes the password or asks the server to reissue a forgotten one.
 * Both go through a RechargeRequester that is created on first use, and the replies come back to
 * resultListener. The static instance is set in onCreate and cleared in onDestroy, and the reply
 * branches return early when it is null. A successful change also updates the password-set flag in
 * PreferenceStore, and that flag decides between the register message and the modify message.
 * onResume and onDestroy clear the pending code on VnsActivity, and onStop sets it.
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

/**
 * Screen for changing the password and for asking the server to reissue a forgotten one; results
 * come back through resultListener, keyed by the message code.
 */
public class PasswdChgActivity extends Activity
{
	/**
	 * Static handle used as the dialog context and as a liveness check in the reply callbacks; it
	 * is null once onDestroy has run.
	 */
	private static PasswdChgActivity	instance;

	private EditText oldPasswdEdit;
	private EditText newPasswdEdit;
	private EditText confirmPasswdEdit;
	private LinearLayout findPasswdLayout;
	private LinearLayout chooseLayout;
	private Button backButton;

	private PreferenceStore		settings 		= null;
	/**
	 * Created by the first change or reissue request and reused for every later request from this
	 * screen.
	 */
	private RechargeRequester		passwdRequest=	null;
	private Helper				dialogHelper	= null;

	/**
	 * The switch matches on the message code; codes other than 2003 and 2011 are ignored.
	 */
	private ResultListener resultListener = new ResultListener()
	{
		public void onResult(int requestCode, String rqMsg, final int replyCode, final Object result)
		{
			switch (replyCode)
			{
				case 2003: //비밀번호재발급요청
				{
					// A 2003 reply is read as a BillInfoHolder, and its password-query part
					// decides which dialog is shown.
					CardInfo passwordQueryResult = ((BillInfoHolder)result).getPasswordQueryResult();
					if(null == instance)		return;

					// Result "0000" gets a dialog whose OK closes the screen; "E302" and every
					// other value only show an alert, leaving the screen open so the user can try
					// again.
					if(passwordQueryResult.getResult().equals("0000"))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						// Not cancelable, so OK, which finishes the activity, is the only way to
						// dismiss it.
						builder.setCancelable(false);
						builder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						builder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.qrypw_send_success) + "</font>"));
						DialogInterface.OnClickListener clickOk = new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						};
						builder.setNeutralButton(R.string.btnOk, clickOk);

						builder.show();
					}
					else if(passwordQueryResult.getResult().equals("E302"))
					{
						dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.qrypw_err_email_diff));
					}
					else
					{
						dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_was_err_ret));
					}
				}
				break;

				/*
				 * 비밀번호 등록/변경
				 */
				case 2011:
				{
					// A 2011 reply is read as an OrderInfoHolder, and its password-change part
					// decides the outcome.
					PaymentInfo passwordChangeResult = ((OrderInfoHolder)result).getPasswordChangeResult();
					if(null == instance)		return;

					if(passwordChangeResult.getResult().equals("0000"))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setCancelable(false);
						builder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));

						// The flag is read before it is set, so the first successful save shows
						// the register message and sets the flag, and every later save shows the
						// modify message.
						if(settings.isPasswdSet())
						{
							builder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_mod_success) + "</font>"));
						}
						else
						{
							builder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_reg_success) + "</font>"));
							settings.setPasswdSet(true);
						}

						DialogInterface.OnClickListener clickOk = new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						};
						builder.setNeutralButton(R.string.btnOk, clickOk);

						builder.show();
					}
					else if(passwordChangeResult.getResult().equals("E302"))
					{
						// E302 gets its own message, separate from the generic server-error text
						// used for any other result.
						dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_rejoin_err_passwd));
					}
					else
					{
						dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_was_err_ret));
					}
				}
				break;
			}
		}

		public void onError(int replyCode, int errorCode)
		{
			// Every transport error gets the same alert; replyCode and errorCode are not shown.
			dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.tstErrExcptCode));
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set first so the helpers, dialogs and listeners created below can use it as their
		// context.
		instance = this;
		
		/*
		 * alloc modules
		 */
		settings = new PreferenceStore(instance);

		dialogHelper= new Helper(instance);
		
		/*
		 * UI stuffs
		 */
		setContentView(R.layout.passwd_chg);

		oldPasswdEdit = (EditText)findViewById(R.id.edtOldPasswd);
		newPasswdEdit = (EditText)findViewById(R.id.edtNewPasswd);
		confirmPasswdEdit = (EditText)findViewById(R.id.edtNewPasswdConfrm);
		findPasswdLayout = (LinearLayout)findViewById(R.id.loFindPasswd);
		chooseLayout = (LinearLayout)findViewById(R.id.loChoose);

		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		/*
		 * 비밀번호찾기
		 */
		findPasswdLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				// Asks for confirmation first; the reissue query is only sent if the user presses
				// OK.
				AlertDialog.Builder builder = new AlertDialog.Builder(instance);
				builder.setTitle(getString(R.string.pu_title_info));
				builder.setMessage(R.string.txtPasswdNoti02);
				builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// If the stored email decrypts to an empty string, the user gets an alert
						// and no request is sent; otherwise the decrypted phone number is sent
						// with an empty second argument.
						if(dialogHelper.decryptString(settings.getEmail()).equals(""))
						{
							dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.email_unreg));
						}
						else
						{
							if (passwdRequest == null) passwdRequest = new RechargeRequester(instance, resultListener);
							passwdRequest.startPasswordQuery(dialogHelper.decryptString(settings.getTelnum()), "");
						}
					}
				});
				builder.setNegativeButton(R.string.btnCancel, null);
				builder.show();
			}
		});
		/*
		 * 선택
		 */
		chooseLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both fields are trimmed, so leading or trailing spaces never count toward the
				// password or the checks below.
				String oldPasswd = oldPasswdEdit.getText().toString().trim();
				// The checks run in order: the confirmation must match, then DeviceUtils must
				// accept the strength, then old and new must differ. Only the first failing check
				// is reported, and the request is sent only when all three pass.
				String newPasswd = newPasswdEdit.getText().toString().trim();
				/*
				 * 비밀번호변경
				 */
				if(!newPasswd.equals(confirmPasswdEdit.getText().toString().trim()))
				{
					dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_passwd_differ));
				}
				else if (DeviceUtils.isPasswordStrong(newPasswd) == false)
				{
					dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_passwd_err_format));
				}
				else if(oldPasswd.equals(newPasswd))
				{
					dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_err_passwd_same));
				}
				else
				{
					if (passwdRequest == null) passwdRequest = new RechargeRequester(instance, resultListener);
					// The outcome arrives later in resultListener under reply code 2011.
					passwdRequest.startChangePassword(oldPasswd, newPasswd);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Cleared so that replies arriving after this point return before showing a result dialog.
		instance = null;
		
		if (VnsActivity.getInstance()!=null) VnsActivity.getInstance().clearPendingCode();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (VnsActivity.getInstance()!=null) VnsActivity.getInstance().clearPendingCode();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Records this screen as pending while it is not visible; onResume and onDestroy clear it
		// again.
		if (VnsActivity.getInstance()!=null) VnsActivity.getInstance().setPendingCode("MyInfoPasswdChgActivity");
	}

}
