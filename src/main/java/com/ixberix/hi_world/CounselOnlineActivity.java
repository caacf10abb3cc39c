/*
 * Online inquiry form. onCreate fills a nation spinner from NationInfoDatabase for the stored
 * language and selects the stored ISO code. It also fills in the email and a formatted phone
 * number from decrypted preferences. The selection listener keeps nationCodeText in step with the
 * spinner, and the submit handler reads the dial code back from that text, not from the spinner.
 * Once name, email and message pass the empty checks, startCounsel runs, and apiListener handles
 * reply 2018, closing the form on success.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Online inquiry form. It sends name, phone, dial code, message and email through startCounsel.
 */
public class CounselOnlineActivity extends Activity {
	private static CounselOnlineActivity instance = null;

	private NationInfoDatabase nationDao = null;
	/**
	 * Kept in the same order as the spinner's adapter items, so a spinner position indexes this
	 * list directly.
	 */
	private List<Nation> nations = null;
	private ArrayList<String> nationNames = null;

	private PreferenceStore prefs = null;
	private RechargeRequester apiClient = null;
	private Helper dialogHelper = null;

	private Button backButton = null;		//뒤로
	private Spinner nationSpinner  = null;	//국가
	private TextView nationCodeText = null;	//국가코드
	private EditText nameField = null;		//고객명
	private EditText phoneField = null;		//연락처
	private EditText contentsField = null;	//문의내용
	private EditText emailField = null;		//이메일
	private LinearLayout chooseLayout = null;	//선택
	private String name = "";
	private String phone = "";
	private String nationCode = "";
	private String contents = "";
	private String sms = "";
	private String email = "";


	/**
	 * Opens the database only for the query and closes it straight after; the query result
	 * replaces the empty list created first.
	 */
	private List<Nation> loadNations() {

		List<Nation> t = new ArrayList<Nation>();

		nationDao.open();
		t = nationDao.listNations(prefs.getLang());
		nationDao.close();

		return t;
	}


	/**
	 * Needs the views bound and nationDao created, and onCreate does both before calling it.
	 */
	private void setupNationSpinner() {
		try {
			// 국가 목록 세팅
			nations = loadNations();
			ArrayList<String> names = new ArrayList<String>();

			for(int i=0; i<nations.size(); i++) {
				names.add(nations.get(i).getName());
			}

			// Names are added in list order, which keeps each adapter position equal to its index
			// in nations.
			PlainItemAdapter adapter = new PlainItemAdapter(instance, R.layout.spn_item, names);

			nationSpinner.setAdapter(adapter);

			//선호설정 국가 선택
			for(int i=0; i<nations.size(); i++) {
				// Only the first match is selected, and this method leaves nationCodeText
				// unchanged when no ISO code matches.
				if(nations.get(i).getIsoCode().equals(prefs.getIsoCode())) {
					nationSpinner.setSelection(i);
					nationCodeText.setText("+" + nations.get(i).getDialCode());
					break;
				}
			}
		} catch(Exception e) {
			// Any failure here is only printed, so the form still opens, possibly without an
			// adapter on the spinner.
			e.printStackTrace();
		}

	}


	private ResultListener apiListener = new ResultListener() {

		@Override
		public void onResult(int requestCode, String message, int replyCode, Object obj) {
			switch(replyCode) {
			// Response to startCounsel. Only "0000" counts as success, and it closes the form
			// after OK.
			case 2018 :
				{
					FeeInfoHolder h = (FeeInfoHolder)obj;
					CounselResponse f = h.getCounselResponse();

					if(f.getCode().equals("0000")) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(instance); 
						alertDialog.setCancelable(false);
						alertDialog.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						alertDialog.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_reg_success) + "</font>"));
						alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						alertDialog.show();

					} else {
						// Every code other than "0000" gets the same generic alert.
						dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_was_err_ret));
					}
				}

				break;

			}
		}

		@Override
		public void onError(int replyCode, int errorCode) {
			switch(errorCode) {
			// Error -3 shows a short toast; every other error code shows the generic alert.
			case -3:
				Toast.makeText(instance, R.string.tstErrDupCode, 2000).show();
				break;
			default:
				dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.tstErrExcptCode));
				break;
			}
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

		// 데이터베이스 초기화
		nationDao = new NationInfoDatabase(instance);

		// 화면 구성
		setContentView(R.layout.counsel_online);

		// 인스턴스 변수에 뷰 바인딩
		backButton = (Button)findViewById(R.id.btnBack);
		nationSpinner = (Spinner)findViewById(R.id.spnNation);
		nationCodeText = (TextView)findViewById(R.id.txtNation);
		nameField = (EditText)findViewById(R.id.edtName);
		phoneField = (EditText)findViewById(R.id.edtPhone);
		contentsField = (EditText)findViewById(R.id.edtContents);
		emailField = (EditText)findViewById(R.id.edtEmail);
		chooseLayout = (LinearLayout)findViewById(R.id.loChoose);

		// 국가 목록 표시
		setupNationSpinner();

		// 이메일주소
		emailField.setText(dialogHelper.decryptString(prefs.getEmail()));
		
		// 전화번호
		phoneField.setText(PhoneHelper.formatPhoneNumber(dialogHelper.decryptString(prefs.getTelnum())));
		
		// 뒤로
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		nationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the shown dial code in step with the choice; for example, a nation with
				// dial code 44 shows "+44".
				nationCodeText.setText("+" + nations.get(position).getDialCode());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// 선택
		chooseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name  		= nameField.getText().toString().trim();
				// Phone is trimmed and its hyphens removed. It may be empty, because it is never
				// checked.
				phone  		= phoneField.getText().toString().trim().replaceAll("-", "");
				// Removes the "+" added by the spinner code, so "+44" is sent as "44".
				nationCode 	= nationCodeText.getText().toString().trim().replace("+", "");
				// Contents and email are not trimmed, so text made only of whitespace passes the
				// empty checks below.
				contents  	= contentsField.getText().toString();
				// sms is always sent as an empty string.
				sms  	= "";
				email       = emailField.getText().toString();
				
				// Checks run in the order name, email, message, and only the first one that fails
				// is shown.
				if(name.equals("")) {
					dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_counsel_name_none));
				} else if(email.equals("")) {
					dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_counsel_email_none));
				} else if(contents.equals("")) {
					dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_counsel_msg_none));
				} else {					
					if(apiClient == null) {
						apiClient = new RechargeRequester(instance, apiListener);
					}					

					apiClient.startCounsel(name, phone, nationCode, contents, sms, email);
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
			VnsActivity.getInstance().setPendingCode("CounselOnlineActivity");
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
