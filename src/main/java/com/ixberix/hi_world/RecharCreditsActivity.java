/*
 * Runs the screen where the user recharges credits with a card, chaining three server requests
 * through one RechargeRequester and one result listener. onCreate asks for the current balance
 * (reply 2006), whose handler then asks for the list of recharge amounts (reply 2012) that fills
 * the spinner. The choose button checks the inputs, works out the balance after the recharge and
 * opens a RechargeCreditsDialog. That dialog's OK button sends the recharge (reply 2013) and shows
 * progress dialog 1 until the reply arrives. The static instance is shared with the listener so
 * that late replies are dropped. The lifecycle methods clear or set this screen's pending code in
 * VnsActivity.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class RecharCreditsActivity extends Activity {
	
	/**
	 * Set in onCreate and cleared in onDestroy. Both listener callbacks return early while it is
	 * null, and it also serves as the Context for dialogs, alerts and the requester.
	 */
	private static RecharCreditsActivity instance;
	
	/**
	 * A new dialog is built on each choose click that passes validation. The cancel button, the
	 * success alert's OK button and the generic recharge failure cancel it.
	 */
	private RechargeCreditsDialog confirmDlg; // Global Dialog
	
	private TextView currentBalance_text, limitDate_text;
	private LinearLayout recharCard_other, recharCard_kor, input_kor, choose;
	private TextView recharCard_other_text, recharCard_kor_text;
	private EditText cardNo_edit_1, cardNo_edit_2, cardNo_edit_3,
			cardNo_edit_4, valThru_edit, passwd_edit, birthDay_edit;
	
	private Spinner recharAmt_spinner;
	private Button backBtn;
	private PreferenceStore userCtx = null;
	private RechargeRequester requester = null;
	private Helper appUtils = null;
	
	/**
	 * Created lazily by onCreateDialog when showDialog(1) is first called from okClickListener,
	 * and dismissed when a 2013 reply or error arrives.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Stays null until a 2012 reply arrives. The choose button treats null as having no amount to
	 * pick.
	 */
	private Reservation amountInfo = null;
	/**
	 * These fields hold copies taken from the inputs when choose is clicked, and okClickListener
	 * sends those copies. Edits made while the confirmation dialog is open are therefore not sent.
	 */
	private String selAmount = "";
	private String cardNo = "";
	private String cardNo_1 = "";
	private String cardNo_2 = "";
	private String cardNo_3 = "";
	private String cardNo_4 = "";
	private String validThru = "";
	private String passwd = "";
	private String birthDay = "";
	/**
	 * The balance shown in the confirmation dialog: either the label text ("N/A" or the unlimited
	 * label) or the old balance plus the selected amount. It becomes the stored balance on
	 * success.
	 */
	private String current_amount = "";
	
	/***************************
	 * PRIVATE METHODS * *********************************************************
	 * ********
	 **/
	
	private void init() {
		// Runs after onCreate has bound every view, and before any text watcher is added, so
		// prefilling the card groups does not trigger auto-advance. The balance reads "N/A" until
		// the 2006 reply arrives.
		currentBalance_text.setText("N/A");
		
		refreshCreditsMode();
		
		// Card Input Cursor Focus
		cardNo_edit_1.requestFocus();
		// Prefill the saved card number
		if (!appUtils.decryptString(userCtx.getCardNo()).equals("")) {
			// The decrypted saved number is split into four 4-character groups, so
			// "1234567812345678" fills the fields with 1234, 5678, 1234 and 5678. substring(12,
			// 16) needs at least 16 characters.
			cardNo_edit_1.setText(appUtils.decryptString(userCtx.getCardNo()).substring(0, 4));
			cardNo_edit_2.setText(appUtils.decryptString(userCtx.getCardNo()).substring(4, 8));
			cardNo_edit_3.setText(appUtils.decryptString(userCtx.getCardNo()).substring(8, 12));
			cardNo_edit_4.setText(appUtils.decryptString(userCtx.getCardNo()).substring(12, 16));
			
			// Valid Thru Input Cursor Focus
			valThru_edit.requestFocus();
		}
	}
	
	/**
	 * Called only after a generic recharge failure. A saved card number is kept on screen and the
	 * other inputs are cleared. The password and birthday fields are cleared only in Korean-card
	 * mode.
	 */
	private void reInitFields() {
		if (appUtils.decryptString(userCtx.getCardNo()).equals("")) {
			cardNo_edit_1.setText("");
			cardNo_edit_2.setText("");
			cardNo_edit_3.setText("");
			cardNo_edit_4.setText("");
		}
		// Input Valid Thru Field
		valThru_edit.setText("");
		
		// Korean Card Input Fields
		if (userCtx.isCardKorChk()) {
			passwd_edit.setText("");
			birthDay_edit.setText("");
		}
		// Initialize Cursor
		(( appUtils.decryptString(userCtx.getCardNo()).equals("") ? cardNo_edit_1 : valThru_edit )).requestFocus();
	}
	
	/**
	 * Shows or hides the Korean-card inputs and swaps the highlight colour and background between
	 * the two card-type tabs, based on the stored flag. The tab click handlers change the flag
	 * first and then call this.
	 */
	private void refreshCreditsMode() {
		if (userCtx.isCardKorChk()) {
			// KOR Type
			input_kor.setVisibility(View.VISIBLE);
			recharCard_other_text.setTextColor(Color.parseColor("#4b546d"));
			recharCard_kor_text.setTextColor(Color.parseColor("#ee7602"));
			recharCard_other
					.setBackgroundResource(R.drawable.sub_btn_small_normal);
			recharCard_kor.setBackgroundResource(R.drawable.sub_btn_small_select);
		} else {
			// OTHERS Type
			input_kor.setVisibility(View.GONE);
			recharCard_other_text.setTextColor(Color.parseColor("#ee7602"));
			recharCard_kor_text.setTextColor(Color.parseColor("#4b546d"));
			recharCard_other
					.setBackgroundResource(R.drawable.sub_btn_small_select);
			recharCard_kor.setBackgroundResource(R.drawable.sub_btn_small_normal);
		}
	}
	
	/**
	 * Listener
	 */
	// Response listener for balance, amount and recharge requests
	private ResultListener responseListener = new ResultListener() {
		@Override
		@SuppressWarnings("unchecked")
		public void onResult(int requestCode, String message, int replyCode, Object result) {
			// Replies that arrive after onDestroy are ignored, because the views and the Context
			// are no longer usable.
			if (instance == null)
				return;
			
			switch (replyCode) {
			case 2006:
				// Balance response
				ItemInfo itemInfo = ( (BalanceResponseHolder) result ).getBalanceResponse();
				// Only "0000" counts as success. Any other code stores and shows "N/A" as the
				// balance.
				if(itemInfo.getResultCode().equals("0000")){
					String limitDate = "";
					// Limit date
					if( !itemInfo.getLimitDate().equals("") )
						limitDate = "  (" + itemInfo.getLimitDate().substring(0, 10) + ")";
					limitDate_text.setText(limitDate);
					// Balances above 10,000,000 show the unlimited label and are not stored in
					// userCtx. A non-numeric balance makes parseInt throw NumberFormatException.
					if(Integer.parseInt( itemInfo.getBalance() ) > 10000000) {
						currentBalance_text.setText(getResources().getString(R.string.balance_unlimit));
					} else {
						userCtx.setBalanceAmt(itemInfo.getBalance());
						currentBalance_text.setText(appUtils.getCurrencyLabel() + appUtils.formatThousands(userCtx.getBalanceAmt()));
					}
				} else {
					userCtx.setBalanceAmt("N/A");
					currentBalance_text.setText(userCtx.getBalanceAmt());
				}
				
				// Request amount tags
				if (requester == null) {
					// The amount list is requested only after the balance reply, whether it
					// succeeded or failed (onError does the same). The spinner therefore fills
					// after the balance step.
					requester = new RechargeRequester(instance,
							responseListener);
				}
				requester.startRechargeAmtList(userCtx.getIsoCode(), "N");
				break;
				
			case 2012:
				ServiceInfoHolder resp = (ServiceInfoHolder) result;
				// The adapter is built from the same list that choose indexes with the spinner
				// position, so each position maps to its entry in getAmounts().
				amountInfo = resp.getAmountList();
				// The amount response uses the same "0000" success code. The spinner
				// keeps no adapter on failure, so the button sees an empty amount.
				if (amountInfo.getResultCode().equals("0000")) {
					FormattedItemAdapter amountTag_adapter = new FormattedItemAdapter(
							instance, R.layout.spn_item, amountInfo.getAmounts());
					// Setting Amount Tag
					recharAmt_spinner.setAdapter(amountTag_adapter);
				} else {
					Helper.showAlert(instance,
							getString(R.string.pu_title_info),
							getString(R.string.ret_rechar_err_amt));
				}
				break;
				
			case 2013:
				// Recharge result
				Profile profile = ( (TicketInfoHolder) result ).getCreditsResult();
				// Both the managed dialog and the progressDialog reference are dismissed before
				// any result alert is shown.
				dismissDialog(1);
				progressDialog.dismiss();
				if( profile.getResultCode().equals("0000") ) {
					// The stored balance becomes current_amount, the projection computed on the
					// choose click, not a value from the reply. The entered card number is
					// encrypted and saved so that init prefills it next time.
					userCtx.setBalanceAmt(current_amount);
					userCtx.setCardNo( appUtils.encryptString(cardNo) );
					AlertDialog.Builder successDlg = new AlertDialog.Builder(instance);
					// Not cancelable, so only its OK button closes it. That button cancels the
					// confirmation dialog and finishes the activity.
					successDlg.setCancelable(false);
					successDlg.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
					successDlg.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.ret_rechar_succ) + "</font>"));
					successDlg.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if( confirmDlg != null )
								confirmDlg.cancel();
							finish();
						}
					});
					successDlg.show();
				} else if(  profile.getResultCode().equals("E502") ) {
					Helper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_rechar_err_card_info));
				} else if(  profile.getResultCode().equals("E301") ) {
					Helper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_rechar_err_max_day));
				} else if(  profile.getResultCode().equals("E302") ) {
					Helper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_rechar_err_max_month));
				} else {
					reInitFields();
					// Error
					Helper.showAlert(instance,
							getString(R.string.pu_title_info),
							getString(R.string.ret_rechar_fail));
					if( confirmDlg != null )
						confirmDlg.cancel();
				}
				break;
			}
		}
		
		@Override
		public void onError(int replyCode, int errorCode) {
			// As in onResult, an error that arrives after the screen is gone is dropped.
			if (instance == null)
				return;
			
			// 2013 is the reply code whose failure must close the progress dialog opened by the OK button.
			if( replyCode == 2013 ) {
				// Same cleanup as a 2013 result, so the progress dialog does not stay open after a
				// failed recharge.
				dismissDialog(1);
				progressDialog.dismiss();
			}
			
			// With error code -3, only the toast is shown. Even for a 2006 failure the amount list
			// is then not requested, and the spinner stays empty.
			if( errorCode == -3 ) {
				Toast.makeText(instance, R.string.tstErrDupCode, Toast.LENGTH_SHORT)
						.show();
			} else {
				// A failed balance request still chains the amount-list request, as the success
				// path does.
				if( replyCode == 2006 ) {
					// Balance request failed
					userCtx.setBalanceAmt("N/A");
					currentBalance_text.setText(userCtx.getBalanceAmt());
					
					// Request amount tags
					if( requester == null )
						requester = new RechargeRequester(instance, responseListener);
					
					requester.startRechargeAmtList(	userCtx.getIsoCode(), "N");
				}
			}
		}
	};
	
	/** Dialog Button Listener Methods **/
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			confirmDlg.cancel();
		}
	};
	
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Builds the request from the values copied on the choose click. The card number is
			// the four groups joined, the same value as cardNo, which is saved on success.
			Profile request = new Profile();
			request.setControlNo(userCtx.getControlNo());	// Control ID
			request.setCardNo(cardNo_1 + cardNo_2 + cardNo_3 + cardNo_4);	// Card Number
			request.setValidThru(validThru);	// VALID THRU
			request.setBirthDate(birthDay);	// DATE OF BIRTH
			request.setPassword(passwd);	// PASSWORD
			// The stored phone number is encrypted and is decrypted before sending.
			request.setRechargeDn(appUtils.decryptString(userCtx.getTelnum()) );	// MOBILE NO
			request.setNationCode(userCtx.getNationCode());	// NATION CODE
			request.setRechargeAmt(selAmount);	// Recharge Amount
			// The monetary unit "W" and request type "R" are fixed for every recharge from this
			// screen.
			request.setMonetaryUnit("W");
			request.setRechargeType("R");
			request.setIsoCode(userCtx.getIsoCode());
			if( requester == null )
				requester = new RechargeRequester(instance, responseListener);
			
			// Send recharge request
			requester.startRechargeCredits(request);
			// The first showDialog(1) creates progressDialog through onCreateDialog. From then on
			// it is non-null, which the 2013 handlers rely on when they call dismiss.
			showDialog(1);
			progressDialog.setProgress(0);
		}
	};
	
	/***************************
	 * OVERRIDE METHODS * *********************************************************
	 * ********
	 **/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance must be set first because PreferenceStore, Helper and RechargeRequester are all
		// built with it.
		instance = this;
		// Setting User Variables.
		userCtx = new PreferenceStore(instance);
		appUtils = new Helper(instance);
		setContentView(R.layout.rechar_credits);
		
		// Request current balance
		if( requester == null )
			requester = new RechargeRequester(instance, responseListener);
		
		// The balance request is issued before the views are looked up. Its reply handler writes
		// to currentBalance_text, so this order relies on the reply not being delivered during
		// this call.
		requester.startBalanceCheck();
		
		currentBalance_text = (TextView) findViewById(R.id.txtCurrentBalance);
		limitDate_text = (TextView) findViewById(R.id.txtLimitDate);
		recharCard_other = (LinearLayout) findViewById(R.id.loRecharCardOther);
		recharCard_kor = (LinearLayout) findViewById(R.id.loRecharCardKor);
		recharCard_other_text = (TextView) findViewById(R.id.txtRecharCardOther);
		recharCard_kor_text = (TextView) findViewById(R.id.txtRecharCardKor);
		cardNo_edit_1 = (EditText) findViewById(R.id.edtCardNo1);
		cardNo_edit_2 = (EditText) findViewById(R.id.edtCardNo2);
		cardNo_edit_3 = (EditText) findViewById(R.id.edtCardNo3);
		cardNo_edit_4 = (EditText) findViewById(R.id.edtCardNo4);
		valThru_edit = (EditText) findViewById(R.id.edtValThru);
		passwd_edit = (EditText) findViewById(R.id.edtPasswd);
		birthDay_edit = (EditText) findViewById(R.id.edtBirthDay);
		recharAmt_spinner = (Spinner) findViewById(R.id.spnRecharAmt);
		input_kor = (LinearLayout) findViewById(R.id.loInputKor);
		choose = (LinearLayout) findViewById(R.id.loChoose);
		backBtn = (Button) findViewById(R.id.btnBack);
		
		// setting credits mode
		init();
		
		// Card Type Listeners
		recharCard_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userCtx.setCardKorChk(false);
				refreshCreditsMode();
			}
		});
		
		recharCard_kor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userCtx.setCardKorChk(true);
				refreshCreditsMode();
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Each 4-character card group moves focus to the next group once it holds 4 characters.
		// The fourth group moves to the valid-thru field.
		cardNo_edit_1.addTextChangedListener(new TextWatcher() {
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
				if( cardNo_edit_1.getText().toString().length() == 4 ) {
					cardNo_edit_2.requestFocus();
				}
			}
		});
		
		cardNo_edit_2.addTextChangedListener(new TextWatcher() {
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
				if( cardNo_edit_2.getText().toString().length() == 4 ) {
					cardNo_edit_3.requestFocus();
				}
			}
		});
		
		cardNo_edit_3.addTextChangedListener(new TextWatcher() {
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
				if( cardNo_edit_3.getText().toString().length() == 4 ) {
					cardNo_edit_4.requestFocus();
				}
			}
		});
		
		cardNo_edit_4.addTextChangedListener(new TextWatcher() {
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
				if( cardNo_edit_4.getText().toString().length() == 4 ) {
					valThru_edit.requestFocus();
				}
			}
		});
		
		// Card Validate Text Watcher
		valThru_edit.addTextChangedListener(new TextWatcher() {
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
				// At 4 characters in Korean-card mode, focus moves on to the password. In the
				// other mode there is no further field, so the soft keyboard is hidden.
				if( valThru_edit.getText().toString().length() == 4 ) {
					if( userCtx.isCardKorChk() )
						passwd_edit.requestFocus();
					else {
						InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMgr.hideSoftInputFromWindow( valThru_edit.getWindowToken(), 0 );
					}
				}
			}
		});
		
		// Password Text Watcher
		passwd_edit.addTextChangedListener(new TextWatcher() {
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
				// Two password characters move focus to the birthday field, and a 6-character
				// birthday hides the keyboard. These lengths match the validation on the choose
				// click.
				if( passwd_edit.getText().toString().length() == 2 ) {
					if( userCtx.isCardKorChk() )
						birthDay_edit.requestFocus();
				}
			}
		});
		
		// Birthday Text Watcher
		birthDay_edit.addTextChangedListener(new TextWatcher() {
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
				if( birthDay_edit.getText().toString().length() == 6 ) {
					InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.hideSoftInputFromWindow( birthDay_edit.getWindowToken(), 0 );
				}
			}
		});
		
		// Recharge Button
		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty when the list has not loaded or its count is "0" or "". Otherwise it is
				// the amount at the spinner's selected position.
				selAmount = amountInfo == null || ( amountInfo.getAmountCount().equals("0") || amountInfo.getAmountCount().equals("") ) ? "" : amountInfo.getAmounts().get(recharAmt_spinner.getSelectedItemPosition());
				
				cardNo_1 = cardNo_edit_1.getText().toString().trim();	// Set Card Number
				cardNo_2 = cardNo_edit_2.getText().toString().trim();	// Set Card Number
				cardNo_3 = cardNo_edit_3.getText().toString().trim();	// Set Card Number
				cardNo_4 = cardNo_edit_4.getText().toString().trim();	// Set Card Number
				cardNo = cardNo_1 + cardNo_2 + cardNo_3 + cardNo_4;
				validThru = valThru_edit.getText().toString().trim();	// Set Valid Thru
				passwd = passwd_edit.getText().toString().trim();	// Set Credit Card Password
				birthDay = birthDay_edit.getText().toString().trim(); // Set Credit Card Birth
				
				// PopUp Title : Credits Result Type
				String dialog_title = "";
				String dialog_contents = "";
				String dialog_amount = "";
				String dialog_balance = "";
				
				// Checks run in order: amount, four card groups of exactly 4 characters, valid
				// thru of exactly 4, then password of 2 and birthday of 6 in Korean-card mode
				// only. The first failure shows its alert and stops.
				if( selAmount.equals("") ) {
					// Reselected Amount
					Helper.showAlert(
							instance,
							getString(R.string.pu_title_info),
							getString(R.string.ret_rechar_err_amt)
							);
				} else {
					if( cardNo_1.equals("") || cardNo_2.equals("") || cardNo_3.equals("") || cardNo_4.equals("") || cardNo_1 .length() != 4 
							|| cardNo_2 .length() != 4 || cardNo_3 .length() != 4 || cardNo_4 .length() != 4 ) {
						// Confirm Current Input Card Number
						Helper.showAlert(
								instance,
								getString(R.string.pu_title_info),
								getString(R.string.pu_card_err_ret)
								);
					} else {
						if( validThru.equals("") || validThru.length() != 4 ) {
							// Confirm Current Input Validate Thru
							Helper.showAlert(
									instance,
									getString(R.string.pu_title_info),
									getString(R.string.pu_validThru_err_ret)
									);
						} else {
							if( userCtx.isCardKorChk() && ( passwd.equals("") || passwd.length() != 2 ) ) {
								// Confirm Current Input Password
								Helper.showAlert(
										instance,
										getString(R.string.pu_title_info),
										getString(R.string.pu_passwd_err_ret)
										);
							} else {
								if( userCtx.isCardKorChk() && ( birthDay.equals("") || birthDay.length() != 6 ) ) {
									// Confirm Current Input Birthday
									Helper.showAlert(
											instance,
											getString(R.string.pu_title_info),
											getString(R.string.pu_birth_day_err_ret)
											);
								} else {
									// Only the first and last groups are shown, e.g. "1234 - ****
									// - **** - 5678".
									dialog_title = cardNo_1 + " - **** - **** - " + cardNo_4;
									dialog_contents = validThru;
									dialog_amount = appUtils.getCurrencyLabel() + appUtils.formatThousands(selAmount);
									String t = "";
									// A balance label of "N/A" or the unlimited label is carried
									// through unchanged. Otherwise the commas and currency label
									// are stripped and the amount is added: a label showing 15,000
									// with amount 5000 gives current_amount "20000".
									if( currentBalance_text.getText().toString().equals("N/A") || ( currentBalance_text.getText().toString().equals( getResources().getString(R.string.balance_unlimit) ) ) ) {
										t = currentBalance_text.getText().toString();
										current_amount = currentBalance_text.getText().toString(); 
									} else {
										String _t = appUtils.stripCurrency( currentBalance_text.getText().toString().replaceAll(",", "") );
										current_amount = String.valueOf( Integer.parseInt(_t) + Integer.parseInt(selAmount) );
										t = appUtils.getCurrencyLabel() + appUtils.formatThousands(current_amount);
									}
									dialog_balance = t;
									
									// Show the confirmation dialog
									confirmDlg = new RechargeCreditsDialog(instance,
											"RecharCreditsActivity",
											cancelClickListener,
											okClickListener,
											dialog_title,
											dialog_contents,
											dialog_amount,
											dialog_balance);
									confirmDlg.show();
									
									// Dialog Window Layout Setting
									DisplayMetrics dm = getResources().getDisplayMetrics();
									int width = dm.widthPixels;
									int height = dm.heightPixels;
									
									WindowManager.LayoutParams params = new WindowManager.LayoutParams();
									params.copyFrom(confirmDlg.getWindow().getAttributes());
									params.width = width;
									params.height = height;
									params.gravity = Gravity.CENTER;
									confirmDlg.getWindow().setAttributes(params);
								}
							}
						}
					}
				}
			}
		});
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch( id ) {
		case 1:
			progressDialog = new ProgressDialog(instance);
			progressDialog.setMessage("waiting...");
			progressDialog.setCancelable(true);
			return progressDialog;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing instance makes the listener drop any replies still to come, and the pending
		// code is cleared in VnsActivity.
		instance = null;
		if( VnsActivity.getInstance() != null )
			VnsActivity.getInstance().clearPendingCode();
	}
	
	@Override
	protected void onResume() {
		// The pending code is cleared whenever this screen returns to the foreground, and onStop
		// sets it again to this screen's name.
		super.onResume();
		if( VnsActivity.getInstance() != null )
			VnsActivity.getInstance().clearPendingCode();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if( VnsActivity.getInstance() != null )
			VnsActivity.getInstance().setPendingCode("RecharCreditsActivity");
	}
}
