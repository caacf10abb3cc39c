/*
 * Shows an event page in a WebView, with an agreement checkbox and an exit button; the page
 * address comes from PreferenceStore.getOpenUrl(). Exiting with the box ticked saves today's date
 * from Helper.getToday() as the event popup day, and exiting either way finishes the activity.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class EventPuActivity extends Activity {

	private WebView eventWebView;
	private CheckBox agreeCheckBox;
	private Button exitButton;

	private PreferenceStore prefStore;
	private Helper utils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefStore = new PreferenceStore(this);
		
		utils = new Helper(this);
		if(utils == null)
			utils = new Helper(this);
		utils.applyLocale();

		setContentView(R.layout.event_pu);

		eventWebView = (WebView)findViewById(R.id.w_event);
		agreeCheckBox = (CheckBox)findViewById(R.id.chkEventPu);
		exitButton = (Button)findViewById(R.id.btnExit);
		

		// The box starts unticked on every creation, so the day is stored only if the user ticks
		// it during this visit.
		agreeCheckBox.setChecked(false);

		eventWebView.setWebViewClient(new WebViewClient());
		eventWebView.getSettings().setUseWideViewPort(true);
		eventWebView.getSettings().setJavaScriptEnabled(true);
		eventWebView.getSettings().setSupportZoom(true);
		
		// An initial scale of 1 percent, together with the wide viewport, opens the page zoomed
		// out as far as the WebView allows.
		eventWebView.setInitialScale(1);

		eventWebView.loadUrl(prefStore.getOpenUrl());

		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				if(agreeCheckBox.isChecked())
				{
				}
			}
		});


		exitButton.setOnClickListener(new Button.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if(agreeCheckBox.isChecked())
				{	
					// This write happens only when the box is checked; the activity finishes in
					// both cases.
					prefStore.setEventPopupDay(utils.getToday());
				}
				finish();
			}
		});
	}

}
