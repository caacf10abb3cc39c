/*
 * Settings menu with three rows, each of which starts another screen: registration
 * (BalRegActivity), email change and password change. The back button closes the menu. The static
 * instance is the Context for those intents and is cleared in onDestroy. onStop gives this
 * screen's name to VnsActivity as a pending code, and onResume and onDestroy clear it.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class BalSetActivity extends Activity {
	/**
	 * Set in onCreate and used as the Context for each Intent; it is null after onDestroy.
	 */
	private static BalSetActivity instance = null;

	private PreferenceStore prefs = null;
	private RechargeRequester apiClient = null;
	private Helper dialogHelper = null;

	private LinearLayout regLayout = null;
	private LinearLayout changeEmailLayout = null;
	private LinearLayout changePasswdLayout = null;
	private Button backButton = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		// 설정관리 초기화
		prefs = new PreferenceStore(instance);

		// 대화상자 도우미 초기화
		dialogHelper = new Helper(instance);

		// 화면 구성
		setContentView(R.layout.bal_set);

		// 인스턴스 변수에 뷰 바인딩
		backButton       = (Button)findViewById(R.id.btnBack);
		regLayout        = (LinearLayout)findViewById(R.id.loBalReg);
		changeEmailLayout = (LinearLayout)findViewById(R.id.loChgEmail);
		changePasswdLayout = (LinearLayout)findViewById(R.id.loChgPasswd);

		// 뒤로
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 등록을 클릭
		regLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A plain start with no request code or extras, so nothing is returned to this
				// screen.
				Intent intent = new Intent(instance, BalRegActivity.class);
				startActivity(intent);
			}

		});

		// 이메일 변경을 클릭
		changeEmailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, EmailChgActivity.class);
				startActivity(intent);
			}

		});

		// 비밀번호 변경을 클릭
		changePasswdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, PasswdChgActivity.class);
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
			// The name stays registered while this screen is stopped, for example behind one of
			// the child screens, until onResume clears it.
			VnsActivity.getInstance().setPendingCode("BalSetActivity");
		}
	}

}
