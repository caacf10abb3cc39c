package com.ixberix.hi_world;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("unused")
public class TermsActivity extends Activity {
	private PreferenceStore session = null;
    private WebView webView;
    private Button backButton;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		session = new PreferenceStore(this);
		
		setContentView(R.layout.terms);
		
		webView       = (WebView) findViewById(R.id.w_terms);
		backButton     = (Button)  findViewById(R.id.btnBack);
		
		String url;
		if(session.getLang() == 1) {
			url = "https://service.example:37373/skt_vns/vns/doc/kor/Terms.html";
		} else {
			url = "https://service.example:37373/skt_vns/vns/doc/eng/Terms.html";
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
	    settings.setSupportZoom(true);
	    settings.setBuiltInZoomControls(true);
	    settings.setDisplayZoomControls(true);
	    settings.setUseWideViewPort(true);
	    settings.setLoadWithOverviewMode(true);
	    
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
