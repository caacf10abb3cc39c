/*
 * Collects the inputs for a recurring flat recharge and submits them. The form takes a DN, a
 * nation, a start date from three spinners, an amount and card details. The start date defaults to
 * the current month and day. The amount list loads in the background for the chosen nation's ISO
 * code. Tapping chooseLayout validates the form and opens a confirmation dialog, whose OK opens a
 * second alert; that alert's OK builds a Customer and sends it through RechargeRequester. Replies
 * come back through resultListener, which updates the amount spinner or reports the recharge
 * result. The field values captured on that tap are what the request later reads.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Screen for setting up a recurring flat recharge: it collects a DN, a start date, an amount and
 * card details, confirms them in two steps, then sends a Customer and handles the reply.
 */
public class RecharFlatPrstActivity extends Activity {
	/**
	 * Static handle to the live screen, used as the Context for adapters, dialogs and the
	 * requester. onDestroy nulls it so that replies arriving afterwards are ignored by
	 * resultListener.
	 */
	private static RecharFlatPrstActivity activeInstance = null;
	
	/**
	 * nationText shows the recharge nation code with a leading "+". The chooseLayout handler reads
	 * the code back by stripping that "+".
	 */
	private TextView otherCardText, korCardText, nationText;
	/**
	 * The four card number fields hold four characters each. passwdEdit and birthDayEdit are only
	 * shown, and only checked, for the Korean card type.
	 */
	private EditText dnEdit, cardNo1Edit, cardNo2Edit, cardNo3Edit, cardNo4Edit, validThruEdit, passwdEdit, birthDayEdit;
	private ImageView flatAutoCheck;
	private Spinner yearSpinner, monthSpinner, daySpinner, amountSpinner;
	private LinearLayout otherCardLayout, korCardLayout, inputKorLayout, flatAutoLayout, chooseLayout;
	private Button backButton;
	private PreferenceStore settings = null;
	private RechargeRequester requester = null;
	private Helper helper = null;
	/**
	 * Assigned inside onCreateDialog(1), so it stays null until showDialog(1) has run at least
	 * once.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Rebuilt on every valid tap of chooseLayout; the cancel listener, the success alert and the
	 * generic failure path all close it.
	 */
	private RecharFlatPrstDialog confirmDialog;
	
	/**
	 * Must be true before the form can reach the confirmation dialog. It is toggled by
	 * flatAutoLayout and reset by clearInputs.
	 */
	private boolean flatAutoChecked = false;
	/**
	 * These lists back the date spinners, and spinner positions index into them directly. dayList
	 * is replaced whenever the year or month changes.
	 */
	private ArrayList<String> yearList, monthList, dayList;
	/**
	 * Counts the refreshDaySpinner calls that preselect today's day; it stops doing so after two
	 * calls.
	 */
	private int startupSpinCount = 0;
	
	// amount
	private Reservation amountInfo;
	/**
	 * Never assigned here. The amount choices are read from amountInfo.getAmounts() instead.
	 */
	private ArrayList<String> amountList = null;
	
	/**
	 * These values are captured on each tap of chooseLayout and read again when the request is
	 * sent, so they reflect the form as it was at that tap.
	 */
	private String startDate = "", startYear = "", startMonth = "", startDay = "";
	private String nationCode = "", dnNumber = "", amount = "";
	/**
	 * cardNumber is the four groups joined together. After a "0000" reply it is stored encrypted
	 * in settings, so the next visit prefills the card fields.
	 */
	private String cardNumber = "", cardNo1 = "", cardNo2 = "", cardNo3 = "", cardNo4 = "", validThru = "", passwd = "", birthDay = ""; 
	
	
	
	
	/**
	 * Resets the form after an unrecognised failure reply. Card fields are kept when a card number
	 * is stored, and password and birthday are only cleared for the Korean card type, because only
	 * then is their row visible.
	 */
	private void clearInputs() {
		dnEdit.setText("");
		// An empty decrypted value means no card is stored, so the card groups are cleared.
		if (helper.decryptString(settings.getCardNo()).equals("")) {
			cardNo1Edit.setText("");
			cardNo2Edit.setText("");
			cardNo3Edit.setText("");
			cardNo4Edit.setText("");
		}
		validThruEdit.setText("");
		if (settings.isCardKorChk()) {
			passwdEdit.setText("");
			birthDayEdit.setText("");
		}
		
		// The auto-payment consent must be given again after a failure.
		flatAutoChecked = false;
		flatAutoCheck.setImageResource(R.drawable.ic_check_dim);
		
		dnEdit.requestFocus();
	}
	
	/**
	 * Shows the password and birthday row only for the Korean card type. It also swaps the orange
	 * highlight and the selected background between the two card-type buttons.
	 */
	private void updateCardTypeView() {
		if (settings.isCardKorChk()) {
			inputKorLayout.setVisibility(View.VISIBLE);
			otherCardText.setTextColor(Color.parseColor("#4b546d"));
			korCardText.setTextColor(Color.parseColor("#ee7602"));
			otherCardLayout.setBackgroundResource(R.drawable.sub_btn_small_normal);
			korCardLayout.setBackgroundResource(R.drawable.sub_btn_small_select);
			
		} else {
			inputKorLayout.setVisibility(View.GONE);
			otherCardText.setTextColor(Color.parseColor("#ee7602"));
			korCardText.setTextColor(Color.parseColor("#4b546d"));
			otherCardLayout.setBackgroundResource(R.drawable.sub_btn_small_select);
			korCardLayout.setBackgroundResource(R.drawable.sub_btn_small_normal);
			
		}
	}

	/**
	 * Installs adapters for the three date spinners and preselects the current month. The day is
	 * preselected later by refreshDaySpinner.
	 */
	private void loadSpinners() {
		yearList = helper.getYearList();
		monthList = helper.getMonthList();
		dayList = helper.getDayList();
		
		PlainItemAdapter yearAdapter = new PlainItemAdapter(activeInstance, R.layout.spn_item, yearList);
		yearSpinner.setAdapter(yearAdapter);
		
		PlainItemAdapter monthAdapter = new PlainItemAdapter(activeInstance, R.layout.spn_item, monthList);
		monthSpinner.setAdapter(monthAdapter);
		// Each month entry must parse as an integer, so "03" matches a current month of 3. The
		// loop has no break, so if several entries match, the last one wins.
		for (int i = 0; i < monthList.size(); i++) {
			if (helper.getCurrentMonth() == Integer.parseInt(monthList.get(i))) {
				monthSpinner.setSelection(i);
			}
		}
		
		PlainItemAdapter dayAdapter = new PlainItemAdapter(activeInstance, R.layout.spn_item, dayList);
		daySpinner.setAdapter(dayAdapter);
	}
	
	/**
	 * Rebuilds the day list for the selected year and month, so the number of days follows the
	 * month. It is called from both the year and the month listener.
	 */
	private void refreshDaySpinner() {
		String selectedYear = yearList.get(yearSpinner.getSelectedItemPosition());
		String selectedMonth = monthList.get(monthSpinner.getSelectedItemPosition());
		
		dayList = helper.listDaysOfMonth(selectedYear, selectedMonth);
		PlainItemAdapter dayAdapter = new PlainItemAdapter(activeInstance, R.layout.spn_item, dayList);
		daySpinner.setAdapter(dayAdapter);
		// Only the first two calls move the day to today; later rebuilds after a user change do
		// not preselect a day.
		if (startupSpinCount < 2) {
			for (int i = 0; i < dayList.size(); i++) {
				if (helper.getCurrentDay() == Integer.parseInt(dayList.get(i))) {
					daySpinner.setSelection(i);
				}
			}
			startupSpinCount++;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 is the one used when nationText opens NationListActivity. A null data, as
		// when the picker closes without a result, changes nothing.
		if (requestCode == 5 && data != null) {
			settings.setRecharNationCode(data.getStringExtra("NATION_CODE"));
			settings.setRecharIsoCode(data.getStringExtra("ISO_CODE"));
			nationText.setText("+" + settings.getRecharNationCode());
			
			if (requester == null) {
				requester = new RechargeRequester(activeInstance, resultListener);
			}
			// The amounts depend on the nation, so a new ISO code reloads the list. The reply
			// arrives as reply code 2012 and replaces the amount spinner's adapter.
			requester.startRechargeAmtList(settings.getRecharIsoCode(), "U");
		}
	}


	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before anything else, because the adapters, the requester and the dialogs below all
		// use it as their Context.
		activeInstance = this;
		settings = new PreferenceStore(activeInstance);
		helper = new Helper(activeInstance);
		setContentView(R.layout.rechar_flat_prst);

		otherCardText		= (TextView) findViewById(R.id.txtRecharCardOther);
		korCardText			= (TextView) findViewById(R.id.txtRecharCardKor);
		nationText			= (TextView) findViewById(R.id.txtRecharNation);
		dnEdit				= (EditText) findViewById(R.id.edtRecharDn);
		cardNo1Edit			= (EditText) findViewById(R.id.edtCardNo1);
		cardNo2Edit			= (EditText) findViewById(R.id.edtCardNo2);
		cardNo3Edit			= (EditText) findViewById(R.id.edtCardNo3);
		cardNo4Edit			= (EditText) findViewById(R.id.edtCardNo4);
		validThruEdit		= (EditText) findViewById(R.id.edtValThru);
		passwdEdit			= (EditText) findViewById(R.id.edtPasswd);
		birthDayEdit		= (EditText) findViewById(R.id.edtBirthDay);
		
		flatAutoCheck		= (ImageView) findViewById(R.id.chkFlatAuto);
		yearSpinner			= (Spinner) findViewById(R.id.spnStartYear);
		monthSpinner		= (Spinner) findViewById(R.id.spnStartMonth);
		daySpinner			= (Spinner) findViewById(R.id.spnStartDay);
		amountSpinner		= (Spinner) findViewById(R.id.spnRecharAmt);
		
		otherCardLayout		= (LinearLayout) findViewById(R.id.loRecharCardOther);
		korCardLayout		= (LinearLayout) findViewById(R.id.loRecharCardKor);
		inputKorLayout		= (LinearLayout) findViewById(R.id.loInputKor);
		flatAutoLayout		= (LinearLayout) findViewById(R.id.loFlatAuto);
		chooseLayout		= (LinearLayout) findViewById(R.id.loChoose);
		backButton			= (Button) findViewById(R.id.btnBack);

		// resultListener is a field initialiser, so it is already built when the requester is
		// created here.
		if (requester == null) {
			requester = new RechargeRequester(activeInstance, resultListener);
		}
		// The first load is for the nation nationText shows below: the recharge nation chosen
		// earlier, else the account's.
		requester.startRechargeAmtList(settings.getRecharIsoCode().equals("") ? settings.getIsoCode() : settings.getRecharIsoCode(), "U");
		
		updateCardTypeView();
		loadSpinners();
		
		// Uses the same fallback as the amount request above, showing the account's nation code
		// until a recharge nation is picked.
		nationText.setText("+" + (settings.getRecharNationCode().equals("") ? settings.getNationCode() : settings.getRecharNationCode()));
		// A stored card number must decrypt to at least 16 characters; it is split into groups at
		// offsets 0, 4, 8 and 12. Focus then skips to the expiry field.
		if (!helper.decryptString(settings.getCardNo()).equals("")) {
			cardNo1Edit.setText(helper.decryptString(settings.getCardNo()).substring(0, 4));
			cardNo2Edit.setText(helper.decryptString(settings.getCardNo()).substring(4, 8));
			cardNo3Edit.setText(helper.decryptString(settings.getCardNo()).substring(8, 12));
			cardNo4Edit.setText(helper.decryptString(settings.getCardNo()).substring(12, 16));
			validThruEdit.requestFocus();
		} else {
			cardNo1Edit.requestFocus();
		}
		
		// The card-type choice is kept in settings, so it persists across visits. It also decides
		// which fields are validated and cleared.
		otherCardLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settings.setCardKorChk(false);
				updateCardTypeView();
			}
		});
		
		korCardLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settings.setCardKorChk(true);
				updateCardTypeView();
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The card-group watchers move focus forward as soon as a group reaches four characters,
		// so the number can be typed in one pass.
		cardNo1Edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (cardNo1Edit.getText().toString().length() == 4) {
					cardNo2Edit.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		cardNo2Edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (cardNo2Edit.getText().toString().length() == 4) {
					cardNo3Edit.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		cardNo3Edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (cardNo3Edit.getText().toString().length() == 4) {
					cardNo4Edit.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		cardNo4Edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (cardNo4Edit.getText().toString().length() == 4) {
					validThruEdit.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		validThruEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// With the Korean card type two more fields follow, so focus moves to the
				// password. Otherwise the expiry is the last field and the keyboard is hidden.
				if (validThruEdit.getText().toString().length() == 4) {
					if (settings.isCardKorChk()) {
						passwdEdit.requestFocus();
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        			imm.hideSoftInputFromWindow(validThruEdit.getWindowToken(), 0);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		passwdEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The type check matters because the password row is hidden for other card types.
				if (passwdEdit.getText().toString().length() == 2 && settings.isCardKorChk()) {
					birthDayEdit.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		birthDayEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Six characters complete the birthday, the last field, so the keyboard is hidden.
				if (birthDayEdit.getText().toString().length() == 6) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        			imm.hideSoftInputFromWindow(birthDayEdit.getWindowToken(), 0);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Toggles the auto-payment consent and its check icon.
		flatAutoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (flatAutoChecked) {
					flatAutoChecked = false;
					flatAutoCheck.setImageResource(R.drawable.ic_check_dim);
				} else {
					flatAutoChecked = true;
					flatAutoCheck.setImageResource(R.drawable.ic_check_normal);
				}
			}
		});
		
		// Each change of year or month rebuilds the day list for that month.
		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				refreshDaySpinner();
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				refreshDaySpinner();
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// The result comes back through onActivityResult with request code 5.
		nationText.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Intent nationIntent = new Intent(activeInstance, NationListActivity.class);
				nationIntent.putExtra("NATION_TYPE", "R");
				startActivityForResult(nationIntent, 5);
			}
		});
		
		chooseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Spinner positions are read straight into the lists. This relies on those lists
				// still being the ones behind the current adapters.
				startYear = yearList.get(yearSpinner.getSelectedItemPosition());
				startMonth = monthList.get(monthSpinner.getSelectedItemPosition());
				startDay = dayList.get(daySpinner.getSelectedItemPosition());
				startDate = helper.joinDate(startYear, startMonth, startDay);
				// Taken from the label, so it is the chosen recharge nation or the account's
				// fallback code.
				nationCode = nationText.getText().toString().replace("+", "");
				// Hyphens are removed, so "010-1234-5678" becomes "01012345678".
				dnNumber = dnEdit.getText().toString().trim().replaceAll("-", "");
				// Without a loaded amount list, or with a count of "0" or "", amount stays empty
				// and the first check below rejects the form. The spinner position indexes
				// getAmounts(), the same list the adapter shows.
				amount = (amountInfo != null && !amountInfo.getAmountCount().equals("0") && !amountInfo.getAmountCount().equals("")) ? amountInfo.getAmounts().get(amountSpinner.getSelectedItemPosition()) : "";
				
				cardNo1 = cardNo1Edit.getText().toString().trim();
				cardNo2 = cardNo2Edit.getText().toString().trim();
				cardNo3 = cardNo3Edit.getText().toString().trim();
				cardNo4 = cardNo4Edit.getText().toString().trim();
				cardNumber = cardNo1 + cardNo2 + cardNo3 + cardNo4;
				validThru = validThruEdit.getText().toString().trim();
				passwd = passwdEdit.getText().toString().trim();
				birthDay = birthDayEdit.getText().toString().trim();
				
				// Checks run in a fixed order, and the first one that fails shows its alert and
				// stops the handler.
				if (amount.equals("")) {
					helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.ret_rechar_err_amt));
					return;
				}

				if (dnNumber.equals("")) {
					helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_dn_err_ret));
					return;
				}

				// joinDate's result must be exactly eight characters.
				if (startDate.equals("") || startDate.length() != 8) {
					helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_flat_date_err_ret));
					return;
				}

				// Past start dates are only rejected within the current year. Given current month
				// 5 and day 10, start month 4 fails. The day is only compared when startMonth's
				// text equals the current month written without padding, for example "5"; then day
				// 9 fails and day 10 passes.
				if ((startYear.equals(helper.getCurrentYear()) && Integer.parseInt(startMonth) < helper.getCurrentMonth()) || (startYear.equals(helper.getCurrentYear()) && startMonth.equals(String.valueOf(helper.getCurrentMonth())) && Integer.parseInt(startDay) < helper.getCurrentDay())) {
					helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_flat_date_wrong_ret));
					return;
				}
				
				// Each group must be exactly four characters; a group shorter or longer than that
				// fails.
				if (cardNo1.equals("") || cardNo2.equals("") || cardNo3.equals("") || cardNo4.equals("") || cardNo1.length() != 4 || cardNo2.length() != 4 || cardNo3.length() != 4 || cardNo4.length() != 4) {
					helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_card_err_ret));
					return;
				}

				if (validThru.equals("") || validThru.length() != 4) {
					helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_validThru_err_ret));
					return;
				}
				
				// Password (two characters) and birthday (six characters) are only required for
				// the Korean card type.
				if (settings.isCardKorChk() && (passwd.equals("") || passwd.length() != 2)) {
					helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_passwd_err_ret));
					return;
				}
				if (settings.isCardKorChk() && (birthDay.equals("") || birthDay.length() != 6)) {
					helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_birth_day_err_ret));
					return;
				}
			
				if (!flatAutoChecked) {
					helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_flat_auto_err_ret));
					return;
				}
				
				// The confirmation shows the start date, the card number with only its first and
				// last groups visible, such as "1234 - **** - **** - 5678", the formatted DN and
				// the amount with its currency label.
				String cardBirth = startYear + " / " + startMonth + " / " + startDay;
				String cardNum = cardNo1 + " - **** - **** - " + cardNo4;
				String dn = "+" + nationCode + " " + PhoneHelper.formatPhoneNumber(dnNumber);
				String amount2 = helper.getCurrencyLabel() + helper.formatThousands(amount);
				confirmDialog = new RecharFlatPrstDialog(activeInstance, "RecharFlatPrstActivity", cancelListener, confirmListener,  cardNum, validThru, cardBirth, amount2, dn);
				confirmDialog.show();
				
				// The dialog window is widened to the full screen width and height, and these
				// attributes are applied after show().
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				int height = metrics.heightPixels;
				
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.copyFrom(confirmDialog.getWindow().getAttributes());
		
				params.width = width;
				params.height = height;
				params.gravity = Gravity.CENTER;
				
				confirmDialog.getWindow().setAttributes(params);
			}
		});
	}
	

	/**
	 * Handles replies from RechargeRequester. Reply code 2014 carries the flat-recharge result and
	 * 2012 the amount list; other codes are ignored.
	 */
	private ResultListener resultListener = new ResultListener() {
		@Override
		public void onResult(int requestCode, String message, int replyCode, Object data) {
			// Replies that arrive after onDestroy find activeInstance null and are dropped.
			if (activeInstance != null) {
				switch (replyCode) {
				case 2014 :{
					Customer info = ((ProductInfoHolder) data).getFlatResult();
					// Closes the progress dialog that was opened when the request was sent.
					dismissDialog(1);
					progressDialog.dismiss();
					// On "0000" the card number is saved encrypted. A non-cancelable alert must
					// then be acknowledged, which closes the confirmation and finishes the screen.
					if(info.getResultCode().equals("0000")){
						settings.setCardNo(helper.encryptString(cardNumber));
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activeInstance);
						alertBuilder.setCancelable(false);
						alertBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						alertBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.ret_prst_succ) + "</font>"));
						alertBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (confirmDialog != null) {
									confirmDialog.cancel();
								}
								finish();
							}
						});						
						alertBuilder.show();
					}else{
						// Each recognised error code gets its own message, and the inputs and the
						// confirmation dialog are left untouched so the user can adjust them.
						if(info.getResultCode().equals("E303")){
							helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_err_already_flat));
						}else if(info.getResultCode().equals("E403")){
							helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_err_flat_overlap));
						}else if (info.getResultCode().equals("E502")) {
							helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_rechar_err_card_info));
						}else if (info.getResultCode().equals("E301")) {
							helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_rechar_err_max_day));
						}else if (info.getResultCode().equals("E302")) {
							helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_rechar_err_max_month));
						}else if (info.getResultCode().equals("E401")) {
							helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.pu_err_prst_not_exist));
						}else{
							// Any other code clears the form and closes the confirmation.
							clearInputs();
							helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.ret_prst_fail));
							if (confirmDialog != null) {
								confirmDialog.cancel();
							}
						}
					}
					break;
				}
				case 2012 :{
					// Stored even when the reply fails, so chooseLayout's amount check reads the
					// latest reply's count.
					amountInfo = ((ServiceInfoHolder) data).getAmountList();
					// Only the result code "0000" fills the spinner.
					if (amountInfo.getResultCode().equals("0000")) {
						// Spinner positions index getAmounts(), which chooseLayout reads.
						FormattedItemAdapter amountAdapter = new FormattedItemAdapter(activeInstance, R.layout.spn_item, amountInfo.getAmounts());
						amountSpinner.setAdapter(amountAdapter);
					} else {
						helper.showAlert(activeInstance, getString(R.string.pu_title_info), getString(R.string.ret_rechar_err_amt));
					}
					break;
				}
				default : {
					
				}
				}
			}
		}
		
		@Override
		public void onError(int replyCode, int errorCode) {
			if (activeInstance == null) {
				return;
			}
			// A failed 2014 request closes the progress dialog. There is no break, so control
			// continues into the empty default.
			switch (replyCode) {
			case 2014: {
				dismissDialog(1);
				progressDialog.dismiss();
			}
			default: {
				
			}
			}
			// Error code -3 shows the tstErrDupCode toast; other codes show nothing.
			switch (errorCode) {
			case -3 : {
				Toast.makeText(activeInstance, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
				break;
			}
			default : {
				break;
			}
			}
		}
	};
	
	/**
	 * Closes only the confirmation dialog; the form keeps its inputs.
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			confirmDialog.cancel();
		}
	};
	
	/**
	 * Adds a second confirmation before anything is sent.
	 */
	private View.OnClickListener confirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activeInstance);
			alertBuilder.setCancelable(true);
			alertBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
			alertBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.rechar_flat_info) + "</font>"));
			alertBuilder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 아무것도 안한다. 그냥 창을 나간다.
					
				}
			});
			
			alertBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Built from the values captured on the last chooseLayout tap. birthDay and
					// passwd are sent for either card type, holding whatever those fields
					// contained.
					Customer prstInfo = new Customer();
					prstInfo.setStartDate(startDate); // start date
					prstInfo.setControlNo(settings.getControlNo()); // control number
					prstInfo.setCardNo(cardNo1 + cardNo2 + cardNo3 + cardNo4); // card number
					prstInfo.setValidThru(validThru); // valid thru
					prstInfo.setBirthDate(birthDay);  // birth day
					prstInfo.setPassword(passwd);  // password
					prstInfo.setRechargeDn(dnNumber); // DN number
					prstInfo.setNationCode(nationCode);  // country code
					prstInfo.setRechargeAmt(amount);    // charge amount
					prstInfo.setMonetaryUnit("W");    
					prstInfo.setRechargeType("P");
					prstInfo.setIsoCode(settings.getIsoCode());    
					
					if (requester == null) {
						requester = new RechargeRequester(activeInstance, resultListener);
					}
					
					requester.startRechargeFlat(prstInfo);
					// showDialog(1) creates progressDialog through onCreateDialog on first use, so
					// setProgress must come after this call.
					showDialog(1);
					progressDialog.setProgress(0);
				}
			});
			alertBuilder.show();
		}
	};
	
	/**
	 * Only id 1, the cancelable progress dialog, is built here; any other id returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			progressDialog = new ProgressDialog(activeInstance);
			progressDialog.setMessage("waiting...");
			progressDialog.setCancelable(true);
			return progressDialog;
		default:
			return null;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static handle makes late requester replies no-ops.
		activeInstance = null;
		if (VnsActivity.getInstance() != null) {
			VnsActivity.getInstance().clearPendingCode();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (VnsActivity.getInstance() != null) {
			VnsActivity.getInstance().clearPendingCode();
		}
	}

	@Override
	protected void onStop() {
		// Leaves this screen's name as VnsActivity's pending code while the screen is stopped.
		// onResume and onDestroy clear it.
		super.onStop();
		if (VnsActivity.getInstance() != null) {
			VnsActivity.getInstance().setPendingCode("RecharFlatPrstActivity");
		}
	}
}
