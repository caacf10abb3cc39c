/*
 * Shows the rates page in a WebView, picking the page from the language value in PreferenceStore.
 * The back button only finishes the screen.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class RateActivity extends Activity {

	private WebView webView;

	private Button backButton;

	private PreferenceStore settings = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * alloc modules
		 */
		settings = new PreferenceStore(this);

		/*
		 * UI stuffs
		 */
		setContentView(R.layout.rate);

		webView = (WebView)findViewById(R.id.w_rate);

		backButton = (Button)findViewById(R.id.btnBack);

		String url = "";

		// Language value 1 selects the KorRates page; any other value selects EngRates.
		if(settings.getLang() == 1)
		{
			url = "https://ch.example:37374/app/Rates.nos?cmd=page&dn=KorRates";
		}
		else
		{
			url = "https://ch.example:37374/app/Rates.nos?cmd=page&dn=EngRates";
		}

		// JavaScript, zoom controls, wide viewport and overview mode let the page lay out at its
		// own width and start scaled to fit the screen.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(true);

		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		// 새창 띄우기 않기
		webView.setWebViewClient(new WebViewClient());

		// The WebViewClient is set first, so links tapped on the loaded page open inside this
		// WebView rather than in another app.
		webView.loadUrl(url);

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
