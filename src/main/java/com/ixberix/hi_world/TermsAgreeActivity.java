/*
 * Shows the terms and privacy documents in two WebViews and takes an optional agency code. Tapping
 * agree sends the code through RechargeRequester, and the reply arrives in callback, which stores
 * the agency and SD codes and, depending on the result, opens UserRegActivity or shows an alert.
 * The requester is created on the first tap and reused after that, and onDestroy releases its
 * listener and clears the static instance.
 */
package com.ixberix.hi_world;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("unused")
public class TermsAgreeActivity extends Activity {
    private WebView termsView;
    private WebView privacyView;
    private ScrollView scrollView;
    private LinearLayout agreeLayout;
    private EditText agencyCodeInput;
    private String agencyCode;
    private Button backButton;
	private PreferenceStore session = null;
	private RechargeRequester agencyTask   = null;
	private Helper dialogHelper = null;
	
	private static TermsAgreeActivity instance;
	
	public static TermsAgreeActivity getInstance() {
		if (instance == null)
			return null;
		else
			return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		// Uses instance, which was assigned on the line before.
		session = new PreferenceStore(instance);
		
		if(dialogHelper == null) {
       		dialogHelper = new Helper(instance);
        }
        // Runs before setContentView, so whatever it changes is already in place when the layout
        // is inflated.
        dialogHelper.applyLocale();
		
		setContentView(R.layout.terms_agree);
		
		scrollView  = (ScrollView) findViewById(R.id.scrlTerms);
		
		termsView   = (WebView) findViewById(R.id.w_terms);
		privacyView = (WebView) findViewById(R.id.w_privacy_statement);
		
		WebSettings termsSettings     = termsView.getSettings();
		WebSettings privacySettings   = privacyView.getSettings();
		termsSettings.setJavaScriptEnabled(true);
		privacySettings.setJavaScriptEnabled(true);
		
		termsView.getSettings().setSupportZoom(true);
		// A 1 percent initial scale, together with the wide viewport and overview mode set below,
		// opens each page zoomed out as far as the WebView allows.
		termsView.setInitialScale(1);
		
		privacyView.getSettings().setSupportZoom(true);
		privacyView.setInitialScale(1);
		
		termsView.getSettings().setUseWideViewPort(true);
		termsView.getSettings().setLoadWithOverviewMode(true);
		privacyView.getSettings().setUseWideViewPort(true);
		privacyView.getSettings().setLoadWithOverviewMode(true);
		
		termsView.setWebViewClient(new WebViewClient());
		privacyView.setWebViewClient(new WebViewClient());
		
		// A language setting of 1 loads the kor documents, and any other value loads the eng
		// documents.
		if(session.getLang() == 1) {
			termsView.loadUrl("https://service.example:37373/skt_vns/vns/doc/kor/Terms.html");
			privacyView.loadUrl("https://service.example:37373/skt_vns/vns/doc/kor/Privacy_policy.html");
		} else {
			termsView.loadUrl("https://service.example:37373/skt_vns/vns/doc/eng/Terms.html");
			privacyView.loadUrl("https://service.example:37373/skt_vns/vns/doc/eng/Privacy_policy.html");
		}
		
		agencyCodeInput   = (EditText) findViewById(R.id.edtAgencyCode);
		agreeLayout   = (LinearLayout) findViewById(R.id.loAgree);
		backButton     = (Button)  findViewById(R.id.btnBack);
		
		agencyCodeInput.requestFocus();
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both WebViews sit inside the ScrollView, so on touch the parents are told not to
		// intercept and the WebView scrolls its own content; returning false still lets the
		// WebView handle the event.
		termsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
            	termsView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
		
		privacyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
            	privacyView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
		
		agreeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agencyCode = agencyCodeInput.getText().toString();
				// An empty field is sent as "0000" and saved at once, while a typed code is saved
				// only later from the reply in onResult.
				if(agencyCode.equals("")) {
					agencyCode = "0000";  // 대리인 코드 없음
					session.setAgencyCode("0000");
				}
				// Repeated taps reuse the same requester and start a new query each time.
				if(agencyTask == null) {
					agencyTask = new RechargeRequester(instance, callback); 
				}
				agencyTask.startAgencyQuery(agencyCode);
			}
		});
		
	}
	
	private ResultListener callback = new ResultListener(){
		@Override
		public void onError(int replyCode, int errorCode) {
			Toast toast;
			// Only -3 has its own message; for example, -5 shows the generic text followed by
			// "ERR_CODE[-5]".
			if(errorCode == -3) {
				toast = Toast.makeText(instance, R.string.tstErrDupCode, Toast.LENGTH_SHORT);
			} else {
				String errMsg = getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]";
				toast = Toast.makeText(instance, errMsg, Toast.LENGTH_SHORT);
			}
			toast.show();
		}
		@Override
		public void onResult(int requestCode, String message, int replyCode, Object obj) {
			
			// Reply codes other than 2000 are ignored, and the user stays on this screen.
			if(replyCode == 2000) {
				
				RecharInfo agencyResult = ((RecharInfoHolder) obj).getAgencyResult();
				
				if(TermsAgreeActivity.this != null) {
					// Both codes are saved before the result check, so they are stored even when
					// the alert path returns early.
					session.setAgencyCode(agencyResult.getAgencyCode());
					session.setSdCode(agencyResult.getSdCode());
					Intent intent;
					// A result of "0000" always goes on to registration, and any other result is
					// checked against the input field below.
					if( agencyResult.getResult().equals("0000") ) {
						intent  = new Intent(TermsAgreeActivity.this, UserRegActivity.class);
					} else {
						// For a result other than "0000", a typed code shows an alert and stops
						// here; the field is trimmed, so input of only spaces counts as empty and
						// still proceeds.
						if( !agencyCodeInput.getText().toString().trim().equals("") ) {
							dialogHelper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.puErrAgencyReq));
							return;
						}
						intent  = new Intent(TermsAgreeActivity.this, UserRegActivity.class);
					}
					startActivity(intent);
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Detaches the callback from the requester, if one was created, before the static
		// reference is cleared.
		if(agencyTask != null) {
			agencyTask.releaseListener();
        }
		instance = null;
		super.onDestroy();
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		
		if(dialogHelper == null) {
       		// Helper normally already exists from onCreate, so it is built from the application
       		// context only if it is missing.
       		dialogHelper = new Helper(getApplicationContext());
        }
        dialogHelper.applyLocale();
	}
	
}
