/*
 * Runs a recharge screen where the user picks a country, a destination number, an amount and card
 * details, then sends a recharge through RechargeRequester. On create it requests the amount list
 * for the chosen or own ISO code, and the 2012 reply fills amountSpinner. Picking a new country in
 * NationListActivity (request code 5) triggers a fresh list. The choose button copies and checks
 * the inputs into fields, then opens RechargeCreditsPrstDialog, whose confirm button builds a
 * Profile from those fields, sends it and shows progress dialog 1 until the 2013 reply arrives.
 * The static activeInstance is set in onCreate and cleared in onDestroy, and the reply listener
 * does nothing while it is null.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class RecharCreditsPrstActivity extends Activity {
	/**
	 * Static handle used as the context by listeners and dialogs. It is null after onDestroy,
	 * which makes responseListener drop replies that arrive late.
	 */
	private static RecharCreditsPrstActivity activeInstance;
	
	private PreferenceStore userSession = null;
	private RechargeRequester rechargeRequester = null;
	private Helper utils = null;
	
	ProgressDialog progressDialog = null;
	private ArrayList<String> amountItems=null;
	/**
	 * Amount list from the latest 2012 reply. It stays null until one arrives, and the choose
	 * button then treats the amount as not selected.
	 */
	private Reservation amountInfo = null;
	
	private LinearLayout otherCardLayout, korCardLayout, korInputLayout,chooseLayout;
	private TextView otherCardLabel, korCardLabel, nationText;
	private EditText dnInput, cardPart1Input, cardPart2Input, cardPart3Input, cardPart4Input, validThruInput, passwordInput, birthDayInput;
	private Spinner amountSpinner;
	private Button backButton;
	private RechargeCreditsPrstDialog confirmDialog;

	/**
	 * Snapshot of the form taken by the choose button. confirmClickListener sends these values
	 * rather than the live views, and the 2013 success path saves cardNumber.
	 */
	private String nationCode="", dnNumber = "", selectedAmount="", cardNumber="", cardPart1Text="", cardPart2Text="", cardPart3Text="", cardPart4Text="", validThruText="", passwordText="", birthDayText="";

	/**
	 * Receives both the amount-list (2012) and the recharge (2013) replies for the
	 * RechargeRequester this activity creates.
	 */
	private ResultListener responseListener=new ResultListener() {
		@Override
		public void onError(int replyCode, int errorCode) {
			if(activeInstance == null){
				return;
			}
			
			// Code 2013 is the recharge send, so only its failure has to close the progress
			// dialog opened by showDialog(1).
			if (replyCode == 2013) {
				dismissDialog(1);
				progressDialog.dismiss();
			}
			
			// Error code -3 only shows a toast. Other error codes show nothing beyond the dialog
			// handling above.
			if (errorCode == -3) {
				Toast.makeText(activeInstance, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onResult(int requestCode, String message, int replyCode, Object object){
			if(activeInstance != null){
				
				switch(replyCode){
				case 2012:
					// Each amount-list reply replaces amountInfo even when its result code is not
					// "0000". In that case the spinner keeps its previous adapter and an alert is
					// shown.
					ServiceInfoHolder amountResponse = (ServiceInfoHolder)object;
					amountInfo = amountResponse.getAmountList();
					if(amountInfo.getResultCode().equals("0000")){
						FormattedItemAdapter amountAdapter= new FormattedItemAdapter(activeInstance,R.layout.spn_item,amountInfo.getAmounts());
						amountSpinner.setAdapter(amountAdapter);
					}else{				
						utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.ret_rechar_err_amt));
					}
					
					break;

				case 2013:
					TicketInfoHolder creditsResultHolder = (TicketInfoHolder)object;
					Profile creditsResult = creditsResultHolder.getCreditsResult();
					
					// Progress is closed before the result code is checked, so every 2013 reply
					// ends the wait, whatever its outcome.
					dismissDialog(1);
					progressDialog.dismiss();
					
					if(creditsResult.getResultCode().equals("0000")){
						// cardNumber passed the check for four parts of exactly 4 characters, so
						// the saved value is 16 characters long, which the substring prefill in
						// onCreate relies on.
						userSession.setCardNo(Helper.encryptString(cardNumber));
						
						AlertDialog.Builder ad = new AlertDialog.Builder(activeInstance);
		        		// Not cancelable, so the only way out is OK, which also closes the
		        		// still-open confirm dialog and ends the activity.
		        		ad.setCancelable(false);
						ad.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						ad.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.ret_prst_succ) + "</font>"));
						ad.setNeutralButton(R.string.btnOk, new android.content.DialogInterface.OnClickListener() {    
							public void onClick(DialogInterface dialog, int which) {				        				        			
								
								if(confirmDialog != null){
									confirmDialog.cancel();
								}
								
								finish();
							}
						});
						ad.show();
						
					}else{		
						// These four codes show their own message and leave the inputs and the
						// confirm dialog as they are, so the user can correct a field and confirm
						// again.
						if(creditsResult.getResultCode().equals("E502")){
							utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_rechar_err_card_info));
						}else if(creditsResult.getResultCode().equals("E301")){
							utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_rechar_err_max_day));
						}else if(creditsResult.getResultCode().equals("E302")){
							utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_rechar_err_max_month));
						}else if(creditsResult.getResultCode().equals("E401")){
							utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_err_prst_not_exist));
						}else{
							// Any other code clears the form and closes the confirm dialog, so the
							// user must start again from the choose button.
							resetInputs();
							utils.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.ret_prst_fail));
							
							if(confirmDialog != null){
								confirmDialog.cancel();
							}
						}
					}
					
					break;
			 }		
		  }
		}
	};
	
	/************************************* LISTENER ****************************************/
	//reset inputs
	private void resetInputs(){
		// Clears the number and expiry fields every time, the card parts only when no card number
		// is saved, and the password and birth date only when isCardKorChk is set. It then returns
		// focus to the number field.
		dnInput.setText("");		
		
		if(utils.decryptString(userSession.getCardNo()).equals("")){
			cardPart1Input.setText("");
			cardPart2Input.setText("");
			cardPart3Input.setText("");
			cardPart4Input.setText("");
		}
		
		validThruInput.setText("");
		
		if(userSession.isCardKorChk()){
			passwordInput.setText("");
			birthDayInput.setText("");
		}	
		
		dnInput.requestFocus();
	}
	
	//popup confirm dialog listener 
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Closes only the confirm dialog; the snapshot fields stay until the next press of the
			// choose button overwrites them.
			confirmDialog.cancel();		
		}
	};

	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Built from the snapshot fields. The card number is the four parts joined, e.g.
			// "1234"+"5678"+"9012"+"3456" gives 16 characters, sent with the fixed "W" unit and
			// "P" type.
			Profile profile=new Profile();
			profile.setControlNo(userSession.getControlNo());
			profile.setCardNo(cardPart1Text + cardPart2Text + cardPart3Text + cardPart4Text);
			profile.setValidThru(validThruText);
			profile.setBirthDate(birthDayText);
			profile.setPassword(passwordText);
			profile.setRechargeDn(dnNumber);
			profile.setNationCode(nationCode);
			profile.setRechargeAmt(selectedAmount);
			profile.setMonetaryUnit("W");
			profile.setRechargeType("P");
			profile.setIsoCode(userSession.getIsoCode());
				
			// The requester is created lazily here, in onCreate and in onActivityResult, so
			// whichever runs first creates the single shared instance.
			if(rechargeRequester == null){
				rechargeRequester = new RechargeRequester(activeInstance,responseListener);
			}
			
			rechargeRequester.startRechargeCredits(profile);
			
			// showDialog(1) builds progressDialog through onCreateDialog on first use, so
			// progressDialog is non-null only after this call.
			showDialog(1);
			progressDialog.setProgress(0);
		}
	};
	
	/***************************************************************************************/
	private void updateCardTypeTabs(){
		// Reads the stored flag rather than a field, so the tab choice persists. The selected tab
		// gets #ee7602 text and the select background, and the other tab gets the normal style.
		// korInputLayout, which holds the password and birth date, shows only for the flagged tab.
		if(userSession.isCardKorChk()){
			korInputLayout.setVisibility(View.VISIBLE);
			otherCardLabel.setTextColor(Color.parseColor("#4b546d"));
			korCardLabel.setTextColor(Color.parseColor("#ee7602"));
			otherCardLayout.setBackgroundResource(R.drawable.sub_btn_small_normal);
			korCardLayout.setBackgroundResource(R.drawable.sub_btn_small_select);
		}else{
			korInputLayout.setVisibility(View.GONE);
			otherCardLabel.setTextColor(Color.parseColor("#ee7602"));
			korCardLabel.setTextColor(Color.parseColor("#4b546d"));
			otherCardLayout.setBackgroundResource(R.drawable.sub_btn_small_select);
			korCardLayout.setBackgroundResource(R.drawable.sub_btn_small_normal);
		}
	}
	
	/******************************************** Activity Result ********************************************/
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){		
        super.onActivityResult(requestCode, resultCode, data);        
        
        // 5 matches the nation picker started from nationText. If data is null, the previous
        // country and amount list stay.
        if(requestCode == 5 && data != null){
        	userSession.setRecharNationCode(data.getStringExtra("NATION_CODE"));
        	userSession.setRecharIsoCode(data.getStringExtra("ISO_CODE"));
        	
        	// This label is the only source of nationCode for the choose button, which strips this
        	// "+".
        	nationText.setText("+" + userSession.getRecharNationCode());
        
        	if(rechargeRequester == null){
				rechargeRequester = new RechargeRequester(activeInstance, responseListener);
			}
        	
        	// The earlier amount list stays in amountInfo and in the spinner until this reply
        	// replaces it.
        	rechargeRequester.startRechargeAmtList(userSession.getRecharIsoCode(), "N");
        }
	}
	
	    
    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Set first so that the helpers and the requester below receive this activity.
		activeInstance = this;
		userSession = new PreferenceStore(activeInstance);
		utils = new Helper(activeInstance);
		
		//call the main layout
		setContentView(R.layout.rechar_credits_prst);		
		
		otherCardLabel = (TextView)findViewById(R.id.txtRecharCardOther);
		korCardLabel = (TextView)findViewById(R.id.txtRecharCardKor);
		nationText =  (TextView)findViewById(R.id.txtRecharNation);
		dnInput = (EditText)findViewById(R.id.edtRecharDn);
		cardPart1Input = (EditText)findViewById(R.id.edtCardNo1);
		cardPart2Input = (EditText)findViewById(R.id.edtCardNo2);
		cardPart3Input = (EditText)findViewById(R.id.edtCardNo3);
		cardPart4Input = (EditText)findViewById(R.id.edtCardNo4);
		validThruInput = (EditText)findViewById(R.id.edtValThru);
		passwordInput = (EditText)findViewById(R.id.edtPasswd);
		birthDayInput = (EditText)findViewById(R.id.edtBirthDay);
		amountSpinner =  (Spinner)findViewById(R.id.spnRecharAmt);
		otherCardLayout = (LinearLayout)findViewById(R.id.loRecharCardOther);
		korCardLayout = (LinearLayout)findViewById(R.id.loRecharCardKor);
		korInputLayout = (LinearLayout)findViewById(R.id.loInputKor);
		chooseLayout = (LinearLayout)findViewById(R.id.loChoose);
		backButton = (Button)findViewById(R.id.btnBack);
		
		if(rechargeRequester == null){
			rechargeRequester = new RechargeRequester(activeInstance, responseListener);
		}
		
		// First amount request is for the country nationText shows below: the recharge country
		// chosen earlier, else the user's own.
		rechargeRequester.startRechargeAmtList(userSession.getRecharIsoCode().equals("") ? userSession.getIsoCode() : userSession.getRecharIsoCode(), "N");
      
        updateCardTypeTabs();
		
		// Display only. The choose button later turns this text into nationCode, e.g. "+82" gives
		// "82".
		if (userSession.getRecharNationCode().equals("")) {
			nationText.setText("+" + userSession.getNationCode());
		} else {
			nationText.setText("+" + userSession.getRecharNationCode());
		}
		
		dnInput.requestFocus();
		
		// Prefills the four card fields from the saved card, 4 characters each, taken from
		// positions 0-3, 4-7, 8-11 and 12-15.
		if(!utils.decryptString(userSession.getCardNo()).equals("")){
			cardPart1Input.setText(utils.decryptString(userSession.getCardNo()).substring(0, 4));
			cardPart2Input.setText(utils.decryptString(userSession.getCardNo()).substring(4, 8));
			cardPart3Input.setText(utils.decryptString(userSession.getCardNo()).substring(8, 12));
			cardPart4Input.setText(utils.decryptString(userSession.getCardNo()).substring(12, 16));
		}
		
		/****************************** Listener Start *******************************/
		otherCardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is written to the session store, so it also drives validation, focus
				// moves and resetInputs.
				userSession.setCardKorChk(false);
				updateCardTypeTabs();
			}			
		});
		
		korCardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userSession.setCardKorChk(true);
				updateCardTypeTabs();
			}			
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		
		cardPart1Input.addTextChangedListener(new TextWatcher()
		{		
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Reaching 4 characters moves focus on, chaining parts 1 to 4 and then the expiry
				// field. The check reads the field's whole text, so pasting 4 characters also
				// jumps.
				if(cardPart1Input.getText().toString().length() == 4){
					cardPart2Input.requestFocus();
				}
			}
			
		});
		
		cardPart2Input.addTextChangedListener(new TextWatcher()
		{		
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if(cardPart2Input.getText().toString().length() == 4){
					cardPart3Input.requestFocus();
				}
			}
			
		});
		
		cardPart3Input.addTextChangedListener(new TextWatcher()
		{		
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if(cardPart3Input.getText().toString().length() == 4){
					cardPart4Input.requestFocus();
				}
			}
			
		});
		
		cardPart4Input.addTextChangedListener(new TextWatcher()
		{		
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if(cardPart4Input.getText().toString().length() == 4){
					validThruInput.requestFocus();
				}
			}
			
		});
		
		validThruInput.addTextChangedListener(new TextWatcher()
		{		
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// A 4-character expiry moves focus to the password when isCardKorChk is set.
				// Otherwise the expiry is the last field, so the keyboard is hidden.
				if(validThruInput.getText().toString().length() == 4){
					if(userSession.isCardKorChk()){
						passwordInput.requestFocus();
					}else{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(validThruInput.getWindowToken(), 0);			
					}
				}
			}
			
		});
		
		passwordInput.addTextChangedListener(new TextWatcher()
		{		
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Two characters complete the password, matching the length the choose button
				// accepts.
				if(passwordInput.getText().toString().length() == 2 && userSession.isCardKorChk() ){
					birthDayInput.requestFocus();
				}
			}
			
		});
		
		birthDayInput.addTextChangedListener(new TextWatcher()
		{		
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Six characters complete the birth date, the last field in this mode, so the
				// keyboard is hidden.
				if(birthDayInput.getText().toString().length() == 6){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(birthDayInput.getWindowToken(), 0);			
				}
			}
			
		});
		/****************************** Listener End *******************************/
	 
		nationText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				final Intent i = new Intent(activeInstance, NationListActivity.class);
				// The result comes back in onActivityResult with NATION_CODE and ISO_CODE extras.
				i.putExtra("NATION_TYPE", "R");
				startActivityForResult(i, 5);
			}
		});
        
		chooseLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Snapshots the form, e.g. the label "+82" gives "82", and the number "12-34 "
				// gives "1234" after the trim and dash removal.
				nationCode = nationText.getText().toString().replace("+", "");				
				dnNumber = dnInput.getText().toString().trim().replaceAll("-", "");				
				// No amount is set unless a list has arrived with a count other than "0" or empty.
				// The spinner position indexes getAmounts(), the same list that was given to the
				// adapter.
				selectedAmount = (amountInfo == null || (amountInfo.getAmountCount().equals("0") || amountInfo.getAmountCount().equals("")))?"":amountInfo.getAmounts().get(amountSpinner.getSelectedItemPosition());
							
				cardPart1Text = cardPart1Input.getText().toString().trim();
				cardPart2Text = cardPart2Input.getText().toString().trim();
				cardPart3Text = cardPart3Input.getText().toString().trim();
				cardPart4Text = cardPart4Input.getText().toString().trim();
				cardNumber = cardPart1Text + cardPart2Text + cardPart3Text + cardPart4Text;
				
				validThruText = validThruInput.getText().toString().trim();
				passwordText = passwordInput.getText().toString().trim();
				birthDayText = birthDayInput.getText().toString().trim();
				
				// Checks run in order and only the first failure is shown: amount, number, four
				// card parts of exactly 4 characters, expiry of 4, then, only when isCardKorChk is
				// set, a password of 2 and a birth date of 6.
				if(selectedAmount.equals("")){
		    		utils.showAlert(activeInstance, getString(R.string.pu_title_info),  getString(R.string.ret_rechar_err_amt));
		    	}else if(dnNumber.equals("")){
		    		utils.showAlert(activeInstance, getString(R.string.pu_title_info),  getString(R.string.pu_dn_err_ret));
		    	}else if(cardPart1Text.equals("") || cardPart2Text.equals("") || cardPart3Text.equals("") || cardPart4Text.equals("") 
		    			|| cardPart1Text.length() != 4 || cardPart2Text.length() != 4 || cardPart3Text.length() != 4 || cardPart4Text.length() != 4){
		    		utils.showAlert(activeInstance, getString(R.string.pu_title_info),  getString(R.string.pu_card_err_ret));
		    	}else if(validThruText.equals("") || validThruText.length() != 4){
		    		utils.showAlert(activeInstance, getString(R.string.pu_title_info),  getString(R.string.pu_validThru_err_ret));
		    	}else if(userSession.isCardKorChk() && (passwordText.equals("") || passwordText.length() != 2)){
		    		utils.showAlert(activeInstance, getString(R.string.pu_title_info),  getString(R.string.pu_passwd_err_ret));
		    	}else if(userSession.isCardKorChk() && (birthDayText.equals("") || birthDayText.length() != 6)){
		    		utils.showAlert(activeInstance, getString(R.string.pu_title_info),  getString(R.string.pu_birth_day_err_ret));
		    	}else{
		    		
		    		// The confirm text masks the middle parts, e.g. 1234 - **** - **** - 3456.
		    		String cardTrunc = cardPart1Text+" - **** - **** - " + cardPart4Text;
		    		String dnNumberTrunc = "+" + nationCode+" "+PhoneHelper.formatPhoneNumber(dnNumber);
		    		String amountLabel = utils.getCurrencyLabel() + utils.formatThousands(selectedAmount);
		    		
		    		confirmDialog = new RechargeCreditsPrstDialog(activeInstance, "RecharCreditsPrstActivity", cancelClickListener, confirmClickListener, cardTrunc, validThruText, amountLabel, dnNumberTrunc);
					confirmDialog.show();
					
					// After show(), the dialog window is set to the display's full pixel width and
					// height and centred.
					DisplayMetrics dp = getResources().getDisplayMetrics();
					int mDialogWidth = dp.widthPixels;
					int mDialogHeight = dp.heightPixels;
					
					WindowManager.LayoutParams params= new WindowManager.LayoutParams();
					params.copyFrom(confirmDialog.getWindow().getAttributes());
					params.width=mDialogWidth;
					params.height=mDialogHeight;
					params.gravity=Gravity.CENTER;

					confirmDialog.getWindow().setAttributes(params);
		    	}
		
				
			}
		});
        
    }
    
    @Override
	public Dialog onCreateDialog(int id) {
		switch(id)
		{
			case 1:
					// Id 1 is the progress dialog shown by confirmClickListener, and the back key
					// can cancel it. Other ids return null.
					progressDialog = new ProgressDialog(activeInstance);
					progressDialog.setMessage("waiting...");
					progressDialog.setCancelable(true);
			
				return progressDialog;
		
			default:
				break;		
		}
		
		return null;
	}
    
    @Override
	protected void onDestroy(){
		super.onDestroy();
		
		// Clearing the static handle makes responseListener ignore replies that arrive later.
		activeInstance = null;
		
		if(VnsActivity.getInstance() != null){
			VnsActivity.getInstance().clearPendingCode();
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		
		// VnsActivity holds this activity's name as its pending code only while this activity is
		// stopped: onStop sets it, and onResume and onDestroy clear it.
		if(VnsActivity.getInstance() != null){
			VnsActivity.getInstance().clearPendingCode();
		}
	}

	@Override
	protected void onStop(){
		super.onStop();
		
		if(VnsActivity.getInstance() != null){
			VnsActivity.getInstance().setPendingCode("RecharCreditsPrstActivity");
		}
	}
    
    
}
