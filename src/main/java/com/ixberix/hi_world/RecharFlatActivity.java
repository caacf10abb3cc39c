/*
 * Runs a screen where the user sets up a recurring ("flat") recharge paid by card, choosing an
 * amount, a start date and card details. onCreate asks the server for the amount list, and
 * resultListener later fills the amount spinner from the reply. The Choose button checks the
 * inputs in a fixed order and then shows a full-screen RecharFlatDialog. Its confirm button opens
 * a second OK/Cancel alert, and only that alert's OK sends the request, with a progress dialog
 * shown until reply 2014 arrives. The Korean-card flag lives in PreferenceStore and is read at
 * each use, so it decides which fields are shown, how focus moves and which fields are required.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class RecharFlatActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy. The server callbacks check it first, so replies
	 * that arrive after the screen is destroyed are dropped.
	 */
	private static RecharFlatActivity activeInstance = null;
	
	private PreferenceStore preferences = null;
	private RechargeRequester serverTask = null;
	private Helper cardHelper = null;
	
	/**
	 * Assigned only in onCreateDialog(1). It stays null until showDialog(1) has run once, and
	 * later code reuses that same instance.
	 */
	ProgressDialog progressDialog = null;
	
	/**
	 * Created again on each valid Choose click, and closed by the cancel listener, by a failure
	 * reply with an unlisted code, or by the success alert.
	 */
	private RecharFlatDialog confirmDialog;
	
	private TextView otherCardLabel;
	private TextView korCardLabel;
	
	private ImageView autoCheckImage;

	private EditText cardNo1Edit;
	private EditText cardNo2Edit;
	private EditText cardNo3Edit;
	private EditText cardNo4Edit;
	private EditText validThruEdit;
	private EditText passwdEdit;
	private EditText birthDayEdit;
	
	private Spinner yearSpinner;
	private Spinner monthSpinner;
	private Spinner daySpinner;
	private Spinner amountSpinner;
	
	private LinearLayout otherCardTab;
	private LinearLayout korCardTab;
	private LinearLayout korInputLayout;
	private LinearLayout autoFlatLayout;
	private LinearLayout chooseLayout;
	
	private Button backButton;
	
	/**
	 * Must be true for Choose to get past validation. The auto-flat row toggles it, and
	 * resetCardInputs sets it back to false.
	 */
	private boolean autoFlatChecked = false;
	
	/**
	 * Each spinner indexes its list by selected position. dayOptions is replaced whenever the year
	 * or month changes, so it always matches the day spinner's current adapter.
	 */
	private ArrayList<String> yearOptions;
	private ArrayList<String> monthOptions;
	private ArrayList<String> dayOptions;
	
	/**
	 * Counts only the first two refreshDaySpinner calls. During those calls the day spinner is
	 * moved to today's day.
	 */
	private int spinnerInitCount = 0;
	
	/**
	 * Set by reply 2012. While it is null, Choose treats the amount as missing.
	 */
	private Reservation amountInfo = null;
	private ArrayList<String> amountList = null;
	
	/**
	 * Captured on each Choose click and read later by the confirm alert. The request therefore
	 * carries the values from the last Choose, not what the edit texts hold at send time.
	 */
	private String startDate = "";
	private String selectedYear = "";
	private String selectedMonth = "";
	private String selectedDay = "";
	private String selectedAmount = "";
	
	/**
	 * cardNumber is the four groups joined together. On a successful reply it is stored encrypted
	 * so the next visit can prefill the card fields.
	 */
	private String cardNumber = "";
	private String cardPart1 = "";
	private String cardPart2 = "";
	private String cardPart3 = "";
	private String cardPart4 = "";
	private String validThruText = "";
	private String passwdText = "";
	private String birthDayText = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the helpers and server task below are built, because they receive this
		// reference.
		activeInstance = this;
		
		preferences = new PreferenceStore(activeInstance);
		
		cardHelper = new Helper(activeInstance);
		
		
		setContentView(R.layout.rechar_flat);
		
		otherCardLabel = (TextView) findViewById(R.id.txtRecharCardOther);
		korCardLabel = (TextView) findViewById(R.id.txtRecharCardKor);
		
		cardNo1Edit = (EditText) findViewById(R.id.edtCardNo1);
		cardNo2Edit = (EditText) findViewById(R.id.edtCardNo2);
		cardNo3Edit = (EditText) findViewById(R.id.edtCardNo3);
		cardNo4Edit = (EditText) findViewById(R.id.edtCardNo4);
		validThruEdit = (EditText) findViewById(R.id.edtValThru);
		passwdEdit = (EditText) findViewById(R.id.edtPasswd);
		birthDayEdit = (EditText) findViewById(R.id.edtBirthDay);
		
		autoCheckImage = (ImageView) findViewById(R.id.chkFlatAuto);
		
		yearSpinner = (Spinner)findViewById(R.id.spnStartYear);
		monthSpinner = (Spinner)findViewById(R.id.spnStartMonth);
		daySpinner = (Spinner)findViewById(R.id.spnStartDay);
		amountSpinner = (Spinner)findViewById(R.id.spnRecharAmt);
		
		otherCardTab = (LinearLayout) findViewById(R.id.loRecharCardOther);
		korCardTab = (LinearLayout) findViewById(R.id.loRecharCardKor);
		korInputLayout = (LinearLayout) findViewById(R.id.loInputKor);
		autoFlatLayout = (LinearLayout) findViewById(R.id.loFlatAuto);
		chooseLayout = (LinearLayout) findViewById(R.id.loChoose);
		
		backButton = (Button) findViewById(R.id.btnBack);
		
		if (serverTask == null)
		{
			serverTask = new RechargeRequester(activeInstance, resultListener);
		}
		
		// Asks the server with the stored ISO code; its answer arrives in resultListener as what
		// 2012 and fills the amount spinner. Until then amountInfo is null and Choose reports a
		// missing amount.
		serverTask.startRechargeAmtList(preferences.getIsoCode(), "U");
		
		updateCardTabs();
		
		// Fills the year, month and day lists before any spinner listener is attached. The month
		// spinner starts on the current month.
		initSpinners();
		
		cardNo1Edit.requestFocus();
		
		// The stored card is decrypted and split into four groups of 4 characters. A non-empty
		// stored value shorter than 16 characters would make substring throw. The text watchers
		// are attached only after this point, so the prefill does not trigger their focus jumps,
		// and focus is moved to the expiry field by hand instead.
		if(!cardHelper.decryptString(preferences.getCardNo()).equals(""))
		{
			cardNo1Edit.setText((cardHelper.decryptString(preferences.getCardNo()).substring(0,4)));
			cardNo2Edit.setText((cardHelper.decryptString(preferences.getCardNo()).substring(4,8)));
			cardNo3Edit.setText((cardHelper.decryptString(preferences.getCardNo()).substring(8,12)));
			cardNo4Edit.setText((cardHelper.decryptString(preferences.getCardNo()).substring(12,16)));
			
			validThruEdit.requestFocus();
		}
		
		// Both tab listeners write the flag into preferences rather than a field. The watchers and
		// validation read it live, so switching tabs changes them at once.
		otherCardTab.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				preferences.setCardKorChk(false);
				updateCardTabs();
			}
		});
		
		korCardTab.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				preferences.setCardKorChk(true);
				updateCardTabs();
			}
		});
		
		// Back process
		backButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				finish();
			}
		});
		
		// The four card-group watchers form a chain: when a group reaches exactly 4 characters,
		// focus moves to the next group, and the last group moves to the expiry field. Clearing
		// text (length 0) does not move focus.
		cardNo1Edit.addTextChangedListener(new TextWatcher() {
	          public void afterTextChanged(Editable s) {
	          }
	          public void beforeTextChanged(CharSequence s, int start,
	              int count, int after) {
	          }
	          public void onTextChanged(CharSequence s, int start,
	              int before, int count) {
	        	  String result = cardNo1Edit.getText().toString();
	        	  if(result.length() == 4){
	        		  cardNo2Edit.requestFocus();
	        	  }
	          }
		});
		
		cardNo2Edit.addTextChangedListener(new TextWatcher() {
	          public void afterTextChanged(Editable s) {
	          }
	          public void beforeTextChanged(CharSequence s, int start,
	              int count, int after) {
	          }
	          public void onTextChanged(CharSequence s, int start,
	              int before, int count) {
	        	  String result = cardNo2Edit.getText().toString();
	        	  if(result.length() == 4){
	        		  cardNo3Edit.requestFocus();
	        	  }
	          }
		});
		
		cardNo3Edit.addTextChangedListener(new TextWatcher() {
	          public void afterTextChanged(Editable s) {
	          }
	          public void beforeTextChanged(CharSequence s, int start,
	              int count, int after) {
	          }
	          public void onTextChanged(CharSequence s, int start,
	              int before, int count) {
	        	  String result = cardNo3Edit.getText().toString();
	        	  if(result.length() == 4){
	        		  cardNo4Edit.requestFocus();
	        	  }
	          }
		});

		cardNo4Edit.addTextChangedListener(new TextWatcher() {
	          public void afterTextChanged(Editable s) {
	          }
	          public void beforeTextChanged(CharSequence s, int start,
	              int count, int after) {
	          }
	          public void onTextChanged(CharSequence s, int start,
	              int before, int count) {
	        	  String result = cardNo4Edit.getText().toString();
	        	  if(result.length() == 4){
	        		  validThruEdit.requestFocus();
	        	  }
	          }
		});
		
		// When the expiry field reaches 4 characters, focus moves to the password field for a
		// Korean card. Otherwise the keyboard is hidden, because no further fields are shown.
		validThruEdit.addTextChangedListener(new TextWatcher() {
	          public void afterTextChanged(Editable s) {
	          }
	          public void beforeTextChanged(CharSequence s, int start,
	              int count, int after) {
	          }
	          public void onTextChanged(CharSequence s, int start,
	              int before, int count) {
	        	  String result = validThruEdit.getText().toString();
	        	  if(result.length() == 4){
	        		  if(preferences.isCardKorChk()) {
	        			  passwdEdit.requestFocus();
	        		  } else {
	        			  InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	        			  imm.hideSoftInputFromWindow(validThruEdit.getWindowToken(), 0);
	        		  }
	        	  }
	          }
		});
		
		// In Korean-card mode, a 2-character password moves focus to the birth date. In other-card
		// mode this field is hidden and the check stops the jump.
		passwdEdit.addTextChangedListener(new TextWatcher() {
	          public void afterTextChanged(Editable s) {
	          }
	          public void beforeTextChanged(CharSequence s, int start,
	              int count, int after) {
	          }
	          public void onTextChanged(CharSequence s, int start,
	              int before, int count) {
	        	  String result = passwdEdit.getText().toString();
	        	  if(result.length() == 2 && preferences.isCardKorChk()){
	        		  birthDayEdit.requestFocus();
	        	  }
	          }
		});

		
		// Hides the keyboard once the birth date reaches 6 characters, the length that validation
		// requires.
		birthDayEdit.addTextChangedListener(new TextWatcher() {
	          public void afterTextChanged(Editable s) {
	          }
	          public void beforeTextChanged(CharSequence s, int start,
	              int count, int after) {
	          }
	          public void onTextChanged(CharSequence s, int start,
	              int before, int count) {
	        	  String result = birthDayEdit.getText().toString();
	        	  if(result.length() == 6){
	        		  InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	        		  imm.hideSoftInputFromWindow(birthDayEdit.getWindowToken(), 0);
	        	  }
	          }
		});
		
		// Each tap flips autoFlatChecked and swaps the check image to match.
		autoFlatLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(autoFlatChecked)
				{
					autoFlatChecked = false;
					autoCheckImage.setImageResource(R.drawable.ic_check_dim);
				}
				else
				{
					autoFlatChecked = true;
					autoCheckImage.setImageResource(R.drawable.ic_check_normal);
				}
			}
		});
		
		// Changing the year or month rebuilds the day list, because the number of days depends on
		// both.
		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
	    {	
	        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) 
	        {
	        	refreshDaySpinner();
	        }
	        
	        public void onNothingSelected(AdapterView<?> adapterView) 
	        {
	            // do nothing
	        }
	    });
		
		monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
	    {	
	        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) 
	        {
	        	refreshDaySpinner();
	        }
	        
	        public void onNothingSelected(AdapterView<?> adapterView) 
	        {
	            // do nothing
	        }
	    });
	    
		// Reads the spinner positions and edit texts into fields, validates them in order and
		// stops at the first failure with an alert. Only input that passes every check reaches the
		// confirmation dialog.
		chooseLayout.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{	
				selectedYear = yearOptions.get(yearSpinner.getSelectedItemPosition());
				selectedMonth = monthOptions.get(monthSpinner.getSelectedItemPosition());
				selectedDay = dayOptions.get(daySpinner.getSelectedItemPosition());
				
				startDate = cardHelper.joinDate(selectedYear, selectedMonth, selectedDay);
				
				// The amount list needs a non-empty, non-"0" count. The spinner position can index
				// getAmounts because the spinner's adapter was built from that same list.
				if(amountInfo != null && !amountInfo.getAmountCount().equals("0") && !amountInfo.getAmountCount().equals(""))
					selectedAmount = amountInfo.getAmounts().get(amountSpinner.getSelectedItemPosition());
				else
					selectedAmount = "";
				
				cardPart1 = cardNo1Edit.getText().toString().trim();
				cardPart2 = cardNo2Edit.getText().toString().trim();
				cardPart3 = cardNo3Edit.getText().toString().trim();
				cardPart4 = cardNo4Edit.getText().toString().trim();
				cardNumber = cardPart1 + cardPart2 + cardPart3 + cardPart4;
				validThruText = validThruEdit.getText().toString().trim();
				passwdText = passwdEdit.getText().toString().trim();
				birthDayText = birthDayEdit.getText().toString().trim();
				
				// The checks run in this order: amount, date format, past date, card groups,
				// expiry, password and birth date (Korean card only), then the auto checkbox.
				if(selectedAmount.equals(""))
		   		{
		   			cardHelper.showAlert(activeInstance, 
		   	    			getString(R.string.pu_title_info), 
		   					getString(R.string.ret_rechar_err_amt));
		   			return;
		   		}
		   		else if(startDate.equals("") || startDate.length() != 8)
		   		{
		   			// The joined date must be exactly 8 characters. An empty or differently sized
		   			// value is rejected here.
		   			cardHelper.showAlert(activeInstance, 
		   	    			getString(R.string.pu_title_info), 
		   					getString(R.string.pu_flat_date_err_ret));
		   			return;
		   		}
		   		else if(selectedYear.equals(cardHelper.getCurrentYear()) && Integer.parseInt(selectedMonth) < cardHelper.getCurrentMonth() ||
		   				selectedYear.equals(cardHelper.getCurrentYear()) && selectedMonth.equals(String.valueOf(cardHelper.getCurrentMonth())) && Integer.parseInt(selectedDay) < cardHelper.getCurrentDay())
		   		{
		   			// Only the current year is checked against today. If the current month is 5,
		   			// choosing month 3 of this year ends here; so does choosing month 5, day 2
		   			// when today is day 10.
		   			cardHelper.showAlert(activeInstance, 
		   	    			getString(R.string.pu_title_info), 
		   					getString(R.string.pu_flat_date_wrong_ret));
		   			return;
		   		}
		   		else if(cardPart1.equals("") || cardPart2.equals("") || cardPart3.equals("") || cardPart4.equals("") ||
		   				cardPart1.length() != 4 || cardPart2.length() != 4 || cardPart3.length() != 4 || cardPart4.length() != 4)
		   		{
		   			// Each of the four groups must be exactly 4 characters after trimming, for 16
		   			// in total.
		   			cardHelper.showAlert(activeInstance, 
		   	    			getString(R.string.pu_title_info), 
		   					getString(R.string.pu_card_err_ret));
		   			return;
		   		}
		   		else if(validThruText.equals("") || validThruText.length() != 4)
		   		{
		   			cardHelper.showAlert(activeInstance, 
		   	    			getString(R.string.pu_title_info), 
		   					getString(R.string.pu_validThru_err_ret));
		   			return;
		   		}
		   		else if(preferences.isCardKorChk() && (passwdText.equals("") || passwdText.length() != 2))
		   		{
		   			// The password and birth-date checks apply only while the Korean-card flag is
		   			// set. Other cards skip them even when the hidden fields hold text.
		   			cardHelper.showAlert(activeInstance, 
		   	    			getString(R.string.pu_title_info), 
		   					getString(R.string.pu_passwd_err_ret));
		   			return;
		   		}
		   		else if(preferences.isCardKorChk() && (birthDayText.equals("") || birthDayText.length() != 6))
		   		{
		   			cardHelper.showAlert(activeInstance, 
		   	    			getString(R.string.pu_title_info), 
		   					getString(R.string.pu_birth_day_err_ret));
		   			return;
		   		}
		   		else if(!autoFlatChecked)
		   		{
		   			cardHelper.showAlert(activeInstance, 
		   	    			getString(R.string.pu_title_info), 
		   					getString(R.string.pu_flat_auto_err_ret));
		   			return;
		   		}
		   		else
		   		{
		   			// These strings are for display only; the request itself uses startDate and
		   			// the raw amount.
		   			String date = selectedYear + " / " + selectedMonth + " / " + selectedDay;
		   			// Shows only the first and last groups, so "1234567890123456" is displayed as
		   			// "1234 - **** - **** - 3456".
		   			String card = cardPart1 + " - " + "****" + " - " + "****" + " - " + cardPart4;
		   			String amount = cardHelper.getCurrencyLabel() + cardHelper.formatThousands(selectedAmount);
		   			
		   		// Make my own dialog
		   			confirmDialog = new RecharFlatDialog(activeInstance, "RecharFlatActivity", cancelClickListener, confirmClickListener, card, validThruText, date, amount);
		   			// The screen size is applied after show() by copying the window's current
		   			// attributes and overriding only width, height and gravity.
		   			confirmDialog.show();
		        	
		   		// Size the dialog to the full screen
		   			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		       		int wdtScreen = displaymetrics.widthPixels;
		       		int hgtScreen = displaymetrics.heightPixels;
		       		
		       		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		       		params.copyFrom(confirmDialog.getWindow().getAttributes());
		       		params.width = wdtScreen;
		       		params.height = hgtScreen;
		       		params.gravity = Gravity.CENTER;

		       		confirmDialog.getWindow().setAttributes(params);
		   		}
			}
		});
	}
	
	/**
	 * Closes the full-screen confirmation without sending anything.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			confirmDialog.cancel();
		}
	};
	
	/**
	 * Adds a second OK/Cancel confirmation on top of the full-screen dialog. Nothing is sent
	 * unless its OK is pressed.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activeInstance);
			
			builder.setCancelable(true);
			
			builder.setTitle(Html.fromHtml("<font color='" + "#000000" + "'>" + getString(R.string.pu_title_info) + "</font>"));
			builder.setMessage(Html.fromHtml("<font color='" + "#000000" + "'>" + getString(R.string.rechar_flat_info) + "</font>"));
			
			// Does nothing extra; the alert closes and the full-screen dialog stays open.
			builder.setNegativeButton(R.string.btnCancel,new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int which) 
				{

				}
			});
			
			builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int which) 
				{
					// Built from the fields captured at the last Choose click. The card number is
					// rebuilt from the four groups, and the recharge number is the decrypted
					// stored telephone number.
					Customer request = new Customer();
	
					request.setStartDate(startDate);
					request.setControlNo(preferences.getControlNo());
					request.setCardNo(cardPart1 + cardPart2 + cardPart3 + cardPart4);
					request.setValidThru(validThruText);
					request.setBirthDate(birthDayText);
					request.setPassword(passwdText);
					request.setRechargeDn(cardHelper.decryptString(preferences.getTelnum()));
					request.setNationCode(preferences.getNationCode());
					request.setRechargeAmt(selectedAmount);
					// Fixed monetary unit and request type for this screen; their meaning is
					// defined by the server.
					request.setMonetaryUnit("W");
					request.setRechargeType("R");
					request.setIsoCode(preferences.getIsoCode());
					
					// Re-creates the requester only if it was cleared. onCreate normally sets it
					// already.
					if(serverTask == null)
					{
						serverTask = new RechargeRequester(activeInstance, resultListener);
					}
	
					serverTask.startRechargeFlat(request);
					// showDialog(1) creates progressDialog through onCreateDialog on first use, so
					// the setProgress call after it needs this order. The 2014 reply and error
					// handlers call dismissDialog(1), which assumes this call has already run.
					showDialog(1);
					progressDialog.setProgress(0);
				}
			});
						
			builder.show();
		}
	};
	
	/**
	 * Handles two reply codes: 2014 for the flat recharge and 2012 for the amount list. Any other
	 * reply code is ignored.
	 */
	private ResultListener resultListener = new ResultListener() {	
		public void onResult(int requestCode, String message, int replyCode,
				Object value) 
		{
			// Returns early once the activity is destroyed, so no dialogs or views are touched on
			// a dead screen.
			if(activeInstance == null)
			{
				return;
			}
			
			switch (replyCode)
			{		
				// Flat recharge result
				case 2014:
				{
					// Closes the progress dialog before any alert is shown, whether the recharge
					// succeeded or failed.
					Customer result = ((ProductInfoHolder) value).getFlatResult();
					
					dismissDialog(1);
					progressDialog.dismiss();
					
					// "0000" is the only result code handled as success. The alert cannot be
					// cancelled, so the user must press OK, which closes the confirmation and
					// finishes the screen.
					if(result.getResultCode().equals("0000"))
					{
						// Saves the card captured at Choose time so the next visit prefills the
						// four groups.
						preferences.setCardNo(cardHelper.encryptString(cardNumber));
						
						AlertDialog.Builder builder = new AlertDialog.Builder(activeInstance);
				        builder.setCancelable(false);
				        
				        builder.setTitle(Html.fromHtml("<font color='" + "#000000" + "'>" + getString(R.string.pu_title_info) + "</font>"));
				        builder.setMessage(Html.fromHtml("<font color='" + "#000000" + "'>" + getString(R.string.ret_rechar_succ) + "</font>"));
					       
				        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() 
				        {
				        	public void onClick(DialogInterface dialog,int which) 
				        	{
				        		if(confirmDialog != null)
								{
									confirmDialog.cancel();
								}
				        		
				        		finish();
				        	}
				        });
				        builder.show();
					}
					else
					{
						// These five known codes only show their own message. The inputs and the
						// full-screen dialog stay as they are so the user can correct them.
						if(result.getResultCode().equals("E303"))
						{
							cardHelper.showAlert(activeInstance, 
					    			getString(R.string.pu_title_info), 
					    			getString(R.string.pu_err_already_flat));
						}
						else if(result.getResultCode().equals("E403"))
						{
							cardHelper.showAlert(activeInstance, 
					    			getString(R.string.pu_title_info), 
					    			getString(R.string.pu_err_flat_overlap));
						}
						else if(result.getResultCode().equals("E502"))
						{
							cardHelper.showAlert(activeInstance, 
					    			getString(R.string.pu_title_info), 
									getString(R.string.pu_rechar_err_card_info));
						}
						else if(result.getResultCode().equals("E301"))
						{
							cardHelper.showAlert(activeInstance, 
					    			getString(R.string.pu_title_info), 
									getString(R.string.pu_rechar_err_max_day));
						}
						else if(result.getResultCode().equals("E302"))
						{
							cardHelper.showAlert(activeInstance, 
					    			getString(R.string.pu_title_info), 
									getString(R.string.pu_rechar_err_max_month));
						}
						else
						{
							// For any other code, the inputs are cleared (a stored card keeps its
							// groups), an alert is shown and the confirmation is closed.
							resetCardInputs();
							
							cardHelper.showAlert(activeInstance, 
					    			getString(R.string.pu_title_info), 
									getString(R.string.ret_rechar_fail));
							
							if(confirmDialog != null)
							{
								confirmDialog.cancel();
							}
						}
						
						return;
					}
					
					break;
				}
				// Recharge amount list result
				case 2012:
				{
					// The result is stored before its code is checked, so a failed reply still
					// sets amountInfo. The spinner gets an adapter only when the code is "0000".
					ServiceInfoHolder amountHolder = (ServiceInfoHolder)value;
					
					amountInfo = amountHolder.getAmountList();
					
					if(amountInfo.getResultCode().equals("0000"))
					{
						FormattedItemAdapter amountAdapter = new FormattedItemAdapter(activeInstance, R.layout.spn_item, amountInfo.getAmounts());
						amountSpinner.setAdapter(amountAdapter);
					}
					else
					{
						cardHelper.showAlert(activeInstance, 
				    			getString(R.string.pu_title_info), 
				    			getString(R.string.ret_rechar_err_amt));
					}
					
					break;
				}
			}
		}

		public void onError(int replyCode, int errorCode) 
		{
			if(activeInstance == null)
			{
				return;
			}
			
			// 2014 is the error counterpart of the flat request, so only that error closes the
			// progress dialog.
			if(replyCode == 2014)
			{
				dismissDialog(1);
				progressDialog.dismiss();
			}
			
			// An error code of -3 only shows a toast, whatever the reply code.
			if(errorCode == -3)
			{
				Toast.makeText(activeInstance, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Clears the card groups only when no card is stored, so a saved card stays filled in. The
	 * password and birth date are cleared only in Korean-card mode. Focus goes to the first empty
	 * section, and the auto checkbox is unchecked so the user must confirm it again.
	 */
	private void resetCardInputs()
	{
		if(cardHelper.decryptString(preferences.getCardNo()).equals(""))
		{
			cardNo1Edit.setText("");
			cardNo2Edit.setText("");
			cardNo3Edit.setText("");
			cardNo4Edit.setText("");
		}
		
		validThruEdit.setText("");

		if(preferences.isCardKorChk())
		{
			passwdEdit.setText("");
			birthDayEdit.setText("");
		}
		
		if(cardHelper.decryptString(preferences.getCardNo()).equals(""))
		{
			cardNo1Edit.requestFocus();
		}
		else
		{
			validThruEdit.requestFocus();
		}
		
		autoFlatChecked = false;
		autoCheckImage.setImageResource(R.drawable.ic_check_dim);
	}
	
	private void initSpinners()
	{
		yearOptions = cardHelper.getYearList();		
		monthOptions = cardHelper.getMonthList();
		dayOptions = cardHelper.getDayList();

		PlainItemAdapter yearAdapter = new PlainItemAdapter(activeInstance, R.layout.spn_item, yearOptions);
		yearSpinner.setAdapter(yearAdapter);
		
		PlainItemAdapter monthAdapter = new PlainItemAdapter(activeInstance, R.layout.spn_item, monthOptions);
		monthSpinner.setAdapter(monthAdapter);

		// Selects the list entry whose numeric value equals the current month. If several entries
		// parse to the same number, the last one wins.
		for (int i = 0; i < monthOptions.size(); i++)
		{
			if (cardHelper.getCurrentMonth() == Integer.parseInt(monthOptions.get(i)))
			{
				monthSpinner.setSelection(i);
			}
		}
		
		PlainItemAdapter dayAdapter = new PlainItemAdapter(activeInstance, R.layout.spn_item, dayOptions);
		daySpinner.setAdapter(dayAdapter);
	}
	
	
	/**
	 * Rebuilds the day list for the chosen year and month. Setting a new adapter resets the day
	 * selection to its first entry, except during the first two calls, where today's day is
	 * chosen.
	 */
	private void refreshDaySpinner()
	{
		// Now day refresh
		String selectedYear = yearOptions.get(yearSpinner.getSelectedItemPosition());
		String selectedMonth = monthOptions.get(monthSpinner.getSelectedItemPosition());
		dayOptions = cardHelper.listDaysOfMonth(selectedYear, selectedMonth);

		PlainItemAdapter dayAdapter = new PlainItemAdapter(activeInstance, R.layout.spn_item, dayOptions);
		daySpinner.setAdapter(dayAdapter);

		// Limiting this to two calls lets the first selection from each of the year and month
		// listeners keep today's day. After that, changing the month or year starts the day from
		// the top of the list.
		if (spinnerInitCount < 2)
		{
			for (int i = 0; i < dayOptions.size(); i++)
			{
				if (cardHelper.getCurrentDay() == Integer.parseInt(dayOptions.get(i)))
				{
					daySpinner.setSelection(i);
				}
			}
			
			spinnerInitCount++;
		}
	}

	/**
	 * Shows the Korean-only input block when the flag is set and hides it otherwise. It also swaps
	 * the label colors and tab backgrounds so the active tab uses the highlight color and select
	 * drawable.
	 */
	private void updateCardTabs()
	{
		if (preferences.isCardKorChk())
		{
			korInputLayout.setVisibility(View.VISIBLE);
			otherCardLabel.setTextColor(Color.parseColor("#4b546d"));
			korCardLabel.setTextColor(Color.parseColor("#ee7602"));
			otherCardTab.setBackgroundResource(R.drawable.sub_btn_small_normal);
			korCardTab.setBackgroundResource(R.drawable.sub_btn_small_select);
		}
		else
		{
			korInputLayout.setVisibility(View.GONE);
			otherCardLabel.setTextColor(Color.parseColor("#ee7602"));
			korCardLabel.setTextColor(Color.parseColor("#4b546d"));
			otherCardTab.setBackgroundResource(R.drawable.sub_btn_small_select);
			korCardTab.setBackgroundResource(R.drawable.sub_btn_small_normal);
		}
	}
	
	/**
	 * Only id 1 produces a dialog, a cancelable ProgressDialog kept in progressDialog. Every other
	 * id returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) 
	{
		switch (id) 
		{
			case 1: 
			{
				progressDialog = new ProgressDialog(activeInstance);
				progressDialog.setMessage("waiting...");
				progressDialog.setCancelable(true);
				
				return progressDialog;
			}
		}
		
		return null;
	}

	/**
	 * Clearing activeInstance makes any later server callback return early. The pending-code
	 * marker is cleared here as well as in onResume.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		activeInstance = null;
		
		if( VnsActivity.getInstance() != null )
		{
			VnsActivity.getInstance().clearPendingCode();
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		if( VnsActivity.getInstance() != null )
		{
			VnsActivity.getInstance().clearPendingCode();
		}
	}

	/**
	 * Sets the pending marker whenever the screen stops. Because onResume and onDestroy clear it,
	 * the marker is present only while this screen is stopped but not yet destroyed.
	 */
	@Override
	protected void onStop() 
	{
		super.onStop();
		
		if( VnsActivity.getInstance() != null )
		{
			VnsActivity.getInstance().setPendingCode("RecharFlatActivity");
		}
	}
}
