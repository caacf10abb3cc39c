/*
 * Offers the two registration paths: the join row opens JoinActivity, the rejoin row opens
 * ReJoinActivity, and back finishes the screen. Helper applies the locale in both onCreate and
 * onResume, and a static instance is kept for getInstance until onDestroy clears it.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class UserRegActivity extends Activity {
	private LinearLayout joinLayout;
	private LinearLayout reJoinLayout;
	private Button backButton;
	
	private RechargeRequester agencyTask   = null;
	private Helper dialogHelper = null;
	
	private static UserRegActivity instance;
	
	public static UserRegActivity getInstance() {
		if (instance == null)
			return null;
		else
			return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Held statically so getInstance() can reach the live screen; onDestroy clears it.
		instance = this;
		
		if(dialogHelper == null) {
       		dialogHelper = new Helper(instance);
        }
        // Runs before the layout is inflated, and runs again on each resume.
        dialogHelper.applyLocale();
        
		setContentView(R.layout.user_reg);
		
		joinLayout   = (LinearLayout) findViewById(R.id.loJoin);
		reJoinLayout = (LinearLayout) findViewById(R.id.loReJoin);
		backButton   = (Button)  findViewById(R.id.btnBack);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		joinLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UserRegActivity.this, JoinActivity.class);
				startActivity(intent);
			}
		});
		
		reJoinLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UserRegActivity.this, ReJoinActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		// Releases the requester's listener, if one is held, before the static reference is
		// cleared.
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
       		// Only when onCreate left no helper is one built here, from the application context.
       		dialogHelper = new Helper(getApplicationContext());
        }
        dialogHelper.applyLocale();
	}
	
}
