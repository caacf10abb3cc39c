/*
 * Loads the same history page as RecharHistActivity, for the stored control number, but with
 * rechar_flag set to "G" instead of "R". onCreate builds the URL from PreferenceStore values,
 * turns on script, zoom and overview layout for the WebView, and loads the page. The back button
 * only finishes the screen.
 */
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
public class RecharPrstHistActivity extends Activity {
	private PreferenceStore session = null;
    private WebView webView;
    private Button backButton;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		session = new PreferenceStore(this);
		
		setContentView(R.layout.rechar_prst_hist);
		
		webView       = (WebView) findViewById(R.id.w_rechar_prst_hist);
		backButton     = (Button)  findViewById(R.id.btnBack);
		
		String controlNo = session.getControlNo();
		// This flag is the only query value that differs from RecharHistActivity, which sends "R".
		String rechar_fg = "G";
		String url;
		// Only a language setting of 1 gives lang_flag=K; any other number gives lang_flag=E.
		if(session.getLang() == 1) {
			url = "https://service.example:37373/skt_vns/Hist.nos?cmd=page&control_no=" + controlNo + "&rechar_flag=" + rechar_fg + "&lang_flag=K";
		} else {
			url = "https://service.example:37373/skt_vns/Hist.nos?cmd=page&control_no=" + controlNo + "&rechar_flag=" + rechar_fg + "&lang_flag=E";
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
	    settings.setSupportZoom(true);
	    settings.setBuiltInZoomControls(true);
	    settings.setDisplayZoomControls(true);
	    settings.setUseWideViewPort(true);
	    settings.setLoadWithOverviewMode(true);
	    
		// Without a WebViewClient, a link followed in the page would open outside this screen.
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
