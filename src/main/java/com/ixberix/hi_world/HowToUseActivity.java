/*
 * Shows the usage guide page in a WebView and closes when the back button is pressed.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class HowToUseActivity extends Activity {
	
	private WebView howToUseWebView;
	private Button backButton;
	
	private PreferenceStore prefStore = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefStore = new PreferenceStore(this);
		
		setContentView(R.layout.how_to_use);
		
		howToUseWebView = (WebView)findViewById(R.id.w_how_to_use);
		backButton = (Button)findViewById(R.id.btnBack);
		
		// 언어 설정과 관계없이 국문 페이지 표시
		prefStore.getLang();
		String url = "https://service.example:37373/app/doc/kor/Use.html";
		
		// With JavaScript on, a wide viewport and overview mode make the page fit its width to the
		// screen.
		howToUseWebView.getSettings().setJavaScriptEnabled(true);
		howToUseWebView.getSettings().setUseWideViewPort(true);
		howToUseWebView.getSettings().setLoadWithOverviewMode(true);
		
		// A WebViewClient keeps links clicked in the page inside this WebView.
		howToUseWebView.setWebViewClient(new WebViewClient());
		
		howToUseWebView.loadUrl(url);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
