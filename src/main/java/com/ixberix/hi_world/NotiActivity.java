/*
 * Shows a notice page in a WebView, picking the Korean page when settings.getLang() returns 1 and
 * the English page for any other value. JavaScript, zoom controls and wide-viewport overview mode
 * are turned on before loading, and the back button finishes the screen.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class NotiActivity extends Activity
{
    private WebView webView;		// 공지사항 WebView
    private Button backButton;     // 뒤로가기

    private PreferenceStore settings = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        settings = new PreferenceStore(this);

		setContentView(R.layout.noti);

		webView = (WebView) findViewById(R.id.w_noti);
		backButton = (Button) findViewById(R.id.btnBack);

		String str = "";

		// 언어 설정에 따라 공지사항 URL 선택
        if ((settings.getLang() == 1)) {
            // 1. '한국어'로 설정된 경우
            str = "https://portal.example:37373/app/doc/kor/Notice.html";
        } else {
            // 2. 이외 언어로 설정된 경우
            str = "https://portal.example:37373/app/doc/eng/Notice.html";
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(str);

        // 뒤로가기 클릭 이벤트
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View  v) {
                finish();
            }
        });
	}
}
