/*
 * Counselling screen that shows a fixed number. The call button asks RechargeRequester.startCall
 * about that number and then dials through PhoneHelper.dialAndSend. apiListener decides what is
 * dialled. For reply 2005, code "E302" only shows an alert. Other codes dial an access number,
 * with the counsel number added unless the code is "0000". On any error other than -3 the listener
 * still dials, using the stored access number. The online button opens CounselOnlineActivity, and
 * the lifecycle methods set and clear VnsActivity's pending code.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class CounselActivity extends Activity {
	private static CounselActivity instance = null;

	private PreferenceStore prefs = null;
	private RechargeRequester apiClient = null;
	private Helper dialogHelper = null;

	private Button backButton  = null;
	private Button callButton  = null;
	private Button applyButton = null;
	private TextView callText  = null;
	private String counselPhone = "";
	private String sendNumber = "";
	private String countryCode = "";


	private ResultListener apiListener = new ResultListener() {
		@Override
		public void onResult(int requestCode, String note, int replyCode, Object obj) {
			switch(replyCode) {
			case 2005 :
				{
					CardInfoHolder h = (CardInfoHolder)obj;
					CallResponse c = h.getCallResponse();

					if(c.getCode().equals("E302")){
						// 국가가 다른 경우
						dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_err_flat_nation_diff));
					} else {
						// The access number is chosen in order: the stored access number, then the
						// local access number, then the literal below when both are blank. This
						// path does not save the fallback.
						String accessNo = prefs.getAccessNo();
						
						if(prefs.getAccessNo().trim().equals("")) {
							accessNo = prefs.getLocalAccessNo();
							if(prefs.getLocalAccessNo().trim().equals("")) {
								accessNo = "07011112222";	
							}
						}

						if(c.getCode().equals("0000")) {
							sendNumber = accessNo;
						} else {
							// Example: access number "A" and counsel number "820123456789" give
							// "A,820123456789#".
							sendNumber = accessNo + "," + counselPhone + "#";
						}

						countryCode = "82";
						PhoneHelper phoneHelper = new PhoneHelper(instance);
						phoneHelper.dialAndSend(counselPhone, sendNumber, countryCode);
					}
				}

				break;

			}
		}

		@Override
		public void onError(int replyCode, int errorCode) {
			Log.e("CounselActivity", "ERR_CODE[" + errorCode + "]");

			switch(errorCode) {
			case -3:
				Toast.makeText(instance, R.string.tstErrDupCode, 2000).show();
				break;
			default:
				// Unlike the reply path, this path writes a blank access number back to prefs
				// before using it, and it does not try the local access number.
				if(prefs.getAccessNo().trim().equals("")) {
					prefs.setAccessNo("07011112222");
				}

				sendNumber = prefs.getAccessNo() + "," + counselPhone + "#";

				countryCode = "82";
				PhoneHelper phoneHelper = new PhoneHelper(instance);
				phoneHelper.dialAndSend(counselPhone, sendNumber, countryCode);					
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

		// 화면 구성
		setContentView(R.layout.counsel);

		// 인스턴스 변수에 뷰 바인딩
		callText = (TextView)findViewById(R.id.txtCounselCall);
		callButton = (Button)findViewById(R.id.btnCounselCall);
		applyButton = (Button)findViewById(R.id.btnCounselApply);
		backButton = (Button)findViewById(R.id.btnBack);

		// The shown number is fixed here, and the call handler reads it back from this TextView.
		callText.setText("012 - 345 - 6789");

		// 뒤로
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 전화
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces and hyphens are removed and "82" is put in front, so "012 - 345 - 6789"
				// becomes "820123456789".
				counselPhone = "82" + callText.getText().toString().trim().replaceAll(" ", "").replaceAll("-", "");

				// Built on the first call and reused after that.
				if(apiClient == null) {
					apiClient = new RechargeRequester(instance, apiListener);
				}

				apiClient.startCall(counselPhone);
			}
		});

		// 온라인 상담 신청
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, CounselOnlineActivity.class);
				startActivity(intent);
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
			VnsActivity.getInstance().setPendingCode("CounselActivity");
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
