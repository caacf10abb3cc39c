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
import android.widget.TextView;

//********************************************************************
// 기    능: E-mail 변경 Activity
// 처 리 흐 름: 기존 E-mail 표시 → E-mail 신규/확인 2회 입력 → E-mail 비밀번호 → '선택' 버튼
//********************************************************************
public class EmailChgActivity extends Activity {

	/* UI 관련 변수 */
	private static EmailChgActivity activeInstance;			// 화면 Instance

	private TextView oldEmailView;			// 기존 E-mail 표시 View
	private EditText newEmailInput;			// 신규 E-mail 입력 View
	private EditText confirmEmailInput;		// 신규 E-mail 확인 입력 View
	private EditText passwordInput;			// E-mail 비밀번호 입력 View

	private LinearLayout submitLayout;	// 선택 버튼

	private Button backButton;				// Back Button

	/* 정보 보관 변수 */
	private String currentEmail;			// 기존 E-mail
	private String newEmail;				// 신규 E-mail
	private String confirmEmail;			// 신규 E-mail 확인
	private String password;				// E-mail 비밀번호

	/* Application 관련 변수 */
	private PreferenceStore prefStore = null;	// 설정값 저장/Load Class
	private RechargeRequester requestHelper = null;	// 거래 처리 Class
	private Helper utils = null;

	//********************************************************************
	// 기    능: onCreate() Event
	// 처 리 흐 름: 변수 초기화 → Layout 설정 → UI 구성 → Button Event 처리를 위한
	// 	Listener 지정
	//********************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 화면 Instance 보관
		activeInstance = this;

		// The static activeInstance is set first so the helpers, dialogs and the result callback
		// all use this screen; onDestroy clears it so late callbacks can tell the screen is gone.
		prefStore = new PreferenceStore(activeInstance);
		utils = new Helper(activeInstance);

		// Layout 설정
		setContentView(R.layout.email_chg);

		// 변수 초기화
		currentEmail = "";
		newEmail = "";
		confirmEmail = "";
		password = "";

		// Layout 변수와 매핑
		oldEmailView = (TextView)findViewById(R.id.txtOldEmail);	// 기존 E-mail 표시
		newEmailInput = (EditText)findViewById(R.id.edtNewEmail);	// 신규 E-mail 입력
		confirmEmailInput = (EditText)findViewById(R.id.edtNewEmailConfrm); // 신규 E-mail 확인 입력
		passwordInput = (EditText)findViewById(R.id.edtPasswd);		// E-mail 비밀번호 입력

		submitLayout = (LinearLayout)findViewById(R.id.loChoose);	// '선택' 버튼
			
		backButton = (Button)findViewById(R.id.btnBack);			// Back Button

		// 기존에 등록된 E-mail을 Layout에 표시
		oldEmailView.setText(utils.decryptString(prefStore.getEmail()));

		// Focus를 신규 E-mail 입력 View로 이동
		newEmailInput.requestFocus();
			
		// 'Back' 버튼 Listener 지정
		backButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// 현 Activity 종료
				finish();
			}
		});

		// '선택' 버튼 Listener 지정
		submitLayout.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The current e-mail is read back from the display view, so the "same as current"
				// check compares against what the user sees, trimmed.
				currentEmail = oldEmailView.getText().toString().trim();
				newEmail = newEmailInput.getText().toString().trim();
				confirmEmail = confirmEmailInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();

				// 신규 E-mail과 E-mail 확인 값이 없으면, Alert 창 표시
				if(newEmail.equals("") || confirmEmail.equals("")) {
					utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.email_err_none));
				} else if(!newEmail.equals(confirmEmail)) {
					// 신규 E-mail과 E-mail 확인 값이 다르면, Alert 창 표시
					utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_err_email_diff));
				} else if(currentEmail.equals(newEmail)) {
					// 신규 E-mail과 기존 E-mail 값이 동일하면, Alert 창 표시
					utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_err_email_same));
				} else if(password.equals("")) {
					// E-mail 비밀번호 입력 값이 없으면, Alert 창 표시
					utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_passwd_err_ret));
				} else {

					// The requester is created once and reused for repeated taps; every request
					// reports to the same listener.
					if(requestHelper == null)
						requestHelper = new RechargeRequester(activeInstance, requestListener);

					// E-mail 변경 요청
					requestHelper.startModEmail(newEmail, password);
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		activeInstance = null;

		// While this screen is in front the pending code is cleared, and on stop it is set to this
		// screen's name; onResume and onDestroy both clear it again.
		if(VnsActivity.getInstance() != null)
			VnsActivity.getInstance().clearPendingCode();
	}

	protected void onResume() {
		super.onResume();

		if(VnsActivity.getInstance() != null)
			VnsActivity.getInstance().clearPendingCode();
	}

	protected void onStop() {
		super.onStop();

		if(VnsActivity.getInstance() != null)
			VnsActivity.getInstance().setPendingCode("MyInfoEmailChgActivity");
	}

	//********************************************************************
	// 기    능: 거래 결과 Listener – Callback Method
	// 처 리 흐 름: 결과 Code 확인 → 결과 Message Dialog 표시
	//********************************************************************
	private ResultListener requestListener = new ResultListener()
	{
		@Override
		public void onResult(int requestCode, String message, int replyCode, Object data)
		{
			// A response can arrive after the screen is destroyed; it is dropped then, because the
			// dialogs would need a live Activity.
			if(activeInstance == null)
				return ;

			// E-mail 변경 요청의 응답
			if(replyCode == 2010) {

				// 결과 정보 추출
				BookingInfo emailChangeResult = ((HistoryInfoHolder)data).getEmailChangeResult();

				// 결과 Code 확인
				if(emailChangeResult.getResult().equals("0000")) {
					// E-mail 변경 정상 처리된 경우
					// 신규 E-mail 값을 보관
					prefStore.setEmail(utils.encryptString(newEmail));

					// AlertDialog.Builder 생성
					AlertDialog.Builder builder = new AlertDialog.Builder(activeInstance);
					// Dialog 밖에서 Touch 시 Dialog 종료 불가
					builder.setCancelable(false);
					// AlertDialog 제목 지정
					builder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
					// AlertDialog 내용 지정
					if(currentEmail.equals(""))
						builder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_reg_success) + "</font>"));
					else
						builder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_mod_success) + "</font>"));

					// '확인' 버튼 Event 처리를 추가
					builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
						// The dialog cannot be cancelled, so the screen closes only through this
						// button, after the new e-mail has already been stored.
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					// AlertDialog Show!
					builder.show();

				} else {
					if(emailChangeResult.getResult().equals("E302")) // 비밀번호가 일치하지 않을 경우
						utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_rejoin_err_passwd));
					else
						utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_was_err_ret));
				}
			}

		}

		@Override public void onError(int replyCode, int errorCode)
		{
			// As in onResult, an error that arrives after the screen is destroyed is dropped.
			if(activeInstance == null)
				return ;

			utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.tstErrExcptCode));
		}

	};
}
