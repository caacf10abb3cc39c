/*
 * Shows the FAQ web page in a WebView, with the page language chosen from
 * PreferenceStore.getLang(), and closes when the back button is pressed.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class FAQActivity extends Activity {
	
	private WebView faqWebView;
	private Button backButton;
	
	private PreferenceStore prefStore = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefStore = new PreferenceStore(this);
		
		setContentView(R.layout.faq);
		
		faqWebView = (WebView)findViewById(R.id.w_faq);
		backButton = (Button)findViewById(R.id.btnBack);
		
		String url = "";
		// 언어 설정이 한국어(1)이면 국문 페이지, 아니면 영문 페이지
		if(prefStore.getLang() == 1)
			url = "https://service.example:37373/app/doc/kor/FAQ.html";
		else
			url = "https://service.example:37373/app/doc/eng/FAQ.html";
		
		faqWebView.getSettings().setJavaScriptEnabled(true);
		faqWebView.getSettings().setSupportZoom(true);
		// Pinch zoom is backed by the built-in zoom mechanism, and the next line keeps its
		// on-screen zoom buttons visible.
		faqWebView.getSettings().setBuiltInZoomControls(true);
		
		faqWebView.getSettings().setDisplayZoomControls(true);
		// A wide viewport with overview mode lays the page out at its own width and then zooms out
		// to fit the screen.
		faqWebView.getSettings().setUseWideViewPort(true);
		faqWebView.getSettings().setLoadWithOverviewMode(true);
		
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		faqWebView.setWebViewClient(new WebViewClient());
		
		faqWebView.loadUrl(url);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
