/*
 * Shows the account screen: phone number, email, whether a password is set, the balance and the
 * flat-rate count. It reads stored values from PreferenceStore and asks RechargeRequester for live
 * data. onCreate fills in the stored fields and starts the account query, and the two refresh
 * buttons start a balance check. Replies come back through resultCallback, keyed by reply code
 * 2006 for the balance and 2015 for account info, and update the balance lines and the optional
 * rows. Child edit screens return through onActivityResult, and the lifecycle methods set or clear
 * a pending code on VnsActivity's instance when one exists.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MyInfoActivity extends Activity {

	/**
	 * Static reference set in onCreate and cleared in onDestroy; it serves as the Context for
	 * helpers, intents and toasts.
	 */
	private static MyInfoActivity instance = null;
	private PreferenceStore settings = null;
	/**
	 * Every creation point checks for null first, so one requester serves the whole screen and
	 * always reports to resultCallback.
	 */
	private RechargeRequester balanceService = null;
	private Helper displayHelper = null;
	
	private TextView agencyCodeText;
	private TextView telnumText;
	private TextView emailText;
	private TextView passwdText;
	private TextView amountText;
	private TextView amountText2;
	private TextView flatRateCountText;
	
	private LinearLayout balanceExtraLayout;
	private LinearLayout flatListLayout;
	private Button telnumEditButton;
	private Button emailEditButton;
	private Button passwdEditButton;
	private Button flatRateEditButton;
	private Button amountReloadButton;
	private Button amountReloadButton2;
	private Button backButton;
	
	private Animation refreshAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		settings = new PreferenceStore(instance);
		displayHelper = new Helper(instance);
		
		setContentView(R.layout.myinfo);
		
		balanceExtraLayout = (LinearLayout)findViewById(R.id.loBalAmt2);
		flatListLayout = (LinearLayout)findViewById(R.id.loFlatList);
		agencyCodeText = (TextView)findViewById(R.id.txtAgencyCode);
		telnumText = (TextView)findViewById(R.id.txtTelnum);
		emailText = (TextView)findViewById(R.id.txtEmail);
		passwdText = (TextView)findViewById(R.id.txtPasswd);
		amountText = (TextView)findViewById(R.id.txtAmt);
		amountText2 = (TextView)findViewById(R.id.txtAmt2);
		flatRateCountText = (TextView)findViewById(R.id.txtFlagRateCnt);
		
		telnumEditButton = (Button)findViewById(R.id.btnTelnumEdit);
		emailEditButton = (Button)findViewById(R.id.btnEmailEdit);
		passwdEditButton = (Button)findViewById(R.id.btnPasswdEdit);
		amountReloadButton = (Button)findViewById(R.id.btnAmtReroad);
		amountReloadButton2 = (Button)findViewById(R.id.btnAmtReroad2);
		flatRateEditButton = (Button)findViewById(R.id.btnFlatRateEdit);
		backButton = (Button)findViewById(R.id.btnBack);
		
		refreshAnimation = AnimationUtils.loadAnimation(instance, R.anim.anim_refresh);
		
		// Both optional rows start hidden; only a successful reply can show them.
		balanceExtraLayout.setVisibility(View.GONE);
		flatListLayout.setVisibility(View.GONE);
		agencyCodeText.setText(settings.getAgencyCode());
		// The stored number is decrypted before formatting and shown as "+", the nation code, a
		// space, then the formatted number.
		telnumText.setText("+" + settings.getNationCode() + " " + PhoneHelper.formatPhoneNumber(Helper.decryptString(settings.getTelnum())));
		// Shows the unregistered label when the decrypted email is empty, otherwise the decrypted
		// email.
		emailText.setText((Helper.decryptString(settings.getEmail()).equals("") || settings.getEmail() == null) ? getResources().getString(R.string.myinfo_unreg) : Helper.decryptString(settings.getEmail()));
		// The password itself is never displayed, only a fixed mask when one is set.
		passwdText.setText((settings.isPasswdSet()) ? "*****" : getResources().getString(R.string.myinfo_unreg));

		// Placeholders until a reply arrives; error paths write "N/A" back into both lines.
		amountText.setText("N/A");
		amountText2.setText("N/A");
		
		// service - balance
		if (balanceService == null) {
			balanceService = new RechargeRequester(instance, resultCallback);
		}
		// Opening the screen runs the register check (answered as reply code 2015), which fills in
		// both the balance and the flat-rate count.
		balanceService.startMyInfoQuery();
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		telnumEditButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(instance, MyInfoTelnumChgActivity.class);
				// Request code 1 is shared by the telnum, email and password screens, so
				// onActivityResult rereads all three fields together.
				startActivityForResult(intent, 1);
			}
		});
		
		emailEditButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(instance, EmailChgActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		
		passwdEditButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(instance, PasswdChgActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		flatRateEditButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(instance, MyInfoFlatListActivity.class);
				// Request code 4 makes onActivityResult rerun the account query, so the count
				// reflects any cancellation made on the list screen.
				startActivityForResult(intent, 4);
			}
		});
		
		amountReloadButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 잔액 조회
				amountReloadButton.startAnimation(refreshAnimation);
				if (balanceService == null) {
					balanceService = new RechargeRequester(instance, resultCallback);
				}
				balanceService.startBalanceCheck();
			}
		});
		
		amountReloadButton2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 잔액 조회
				amountReloadButton2.startAnimation(refreshAnimation);
				if (balanceService == null) {
					balanceService = new RechargeRequester(instance, resultCallback);
				}
				balanceService.startBalanceCheck();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		// onStop sets the pending code to this screen's name, while onResume and onDestroy clear
		// it, so the code stays set only while the screen is stopped.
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
		super.onStop();
		if (VnsActivity.getInstance() != null) {
			VnsActivity.getInstance().setPendingCode("MyInfoActivity");
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is not checked, so the fields are reread even when the child screen was
		// backed out of.
		if (requestCode == 1) {		// 텔넘, 이메일, 패스워드 정보
			if (telnumText != null) {
				telnumText.setText("+" + settings.getNationCode() + " " + PhoneHelper.formatPhoneNumber(Helper.decryptString(settings.getTelnum())));
			}
			if (emailText != null) {
				emailText.setText((Helper.decryptString(settings.getEmail()).equals("") || settings.getEmail() == null) ? getResources().getString(R.string.myinfo_unreg) : Helper.decryptString(settings.getEmail()));
			}
			if (passwdText != null) {
				passwdText.setText((settings.isPasswdSet()) ? "*****" : getResources().getString(R.string.myinfo_unreg));
			}
		}
		else if (requestCode == 4) {		// 정액권 조회 후
			if (balanceService == null) {
				balanceService = new RechargeRequester(instance, resultCallback);
			}
			balanceService.startMyInfoQuery();
		}
		
	}
	
    /**
     * Dispatches on replyCode: 2006 is a balance check and 2015 is the account query; any other
     * code is ignored.
     */
    private ResultListener resultCallback = new ResultListener() {
		@Override
		public void onResult(int requestCode, String message, int replyCode, Object body) {
			switch (replyCode) {
			case 2006:
			{
				ItemInfo itemInfo = ((BalanceResponseHolder) body).getBalanceResponse();
				
				refreshAnimation.cancel();
				// 1,000 만원  초과는 무제한으로..
				if (itemInfo.getResultCode().equals("0000")) {
					String balance = itemInfo.getBalance();
					String balanceDate = itemInfo.getLimitDate();
					String freeBalance = itemInfo.getFreeBalance();
					String freeBalanceDate = itemInfo.getFreeLimitDate();
					
					// An empty date stays empty; otherwise its first ten characters are wrapped,
					// so a value starting with D becomes "  (D)".
					balanceDate = (balanceDate.equals("")) ? balanceDate : "  (" + balanceDate.substring(0, 10) + ")";
					freeBalanceDate = (freeBalanceDate.equals("")) ? freeBalanceDate : "  (" + freeBalanceDate.substring(0, 10) + ")";
					
					// Balances above 10,000,000 show the unlimited label and date instead of an
					// amount and are not saved; 10000001 takes this branch, 10000000 does not.
					// parseInt throws on text that is not an integer.
					if (Integer.parseInt(balance) > 10000000) {
						amountText.setText(getResources().getString(R.string.balance_unlimit) + balanceDate);
						// A non-empty free balance shows the extra row and returns early, skipping
						// the hide below; an empty one falls through and the row is hidden.
						if (!freeBalance.equals("")) {
							balanceExtraLayout.setVisibility(View.VISIBLE);
							amountText2.setText(displayHelper.getCurrencyLabel() + displayHelper.formatThousands(freeBalance) + freeBalanceDate);
							return;
						}
					}
					else {
						// The balance is saved to settings first, and the stored value is what
						// gets formatted and shown.
						settings.setBalanceAmt(balance);
						amountText.setText(displayHelper.getCurrencyLabel() + displayHelper.formatThousands(settings.getBalanceAmt()));
						amountText2.setText("N/A");
					}
					balanceExtraLayout.setVisibility(View.GONE);
				}
				else {
					// Any result other than "0000" stores "N/A" as the balance and shows it on
					// both lines.
					balanceExtraLayout.setVisibility(View.GONE);
					settings.setBalanceAmt("N/A");
					amountText.setText(settings.getBalanceAmt());
					amountText2.setText(settings.getBalanceAmt());
				}
			}
			break;
			
			case 2015:
			{
				// Applies the same balance rules as 2006 and also sets the flat-rate row, but does
				// not cancel the animation; for a normal balance it leaves the second line and
				// extra row unchanged.
				OrderDetail accountInfo = ((AccountInfoHolder) body).getAccountInfo();
				
				if (accountInfo.getResult().equals("0000")) {
					String balance = accountInfo.getBalance();
					String balanceDate = accountInfo.getBalanceDate();
					String freeBalance = accountInfo.getFreeBalance();
					String freeBalanceDate = accountInfo.getFreeBalanceDate();
					
					balanceDate = (balanceDate.equals("")) ? balanceDate : "  (" + balanceDate.substring(0, 10) + ")";
					freeBalanceDate = (freeBalanceDate.equals("")) ? freeBalanceDate : "  (" + freeBalanceDate.substring(0, 10) + ")";
					
					if (Integer.parseInt(balance) > 10000000) {
						amountText.setText(getResources().getString(R.string.balance_unlimit) + balanceDate);
						if (freeBalance.equals("")) {
							balanceExtraLayout.setVisibility(View.GONE);
						}
						else {
							balanceExtraLayout.setVisibility(View.VISIBLE);
							amountText2.setText(displayHelper.getCurrencyLabel() + displayHelper.formatThousands(freeBalance) + freeBalanceDate);
						}
					}
					else {
						settings.setBalanceAmt(balance);
						amountText.setText(displayHelper.getCurrencyLabel() + displayHelper.formatThousands(settings.getBalanceAmt()));
					}
					
					// The flat-rate count must parse as an int.
					int flatCount = Integer.parseInt(accountInfo.getFlatRateCount());
					
					// The row shows the label, a space and the raw count text, e.g. a count of 2
					// gives the label followed by " 2".
					if (flatCount > 0) {	// 등록된 정액권이 있습니다.
						String flatCountString = getString(R.string.myinfo_flat) + " " + accountInfo.getFlatRateCount();

						flatRateCountText.setText(flatCountString);
						flatListLayout.setVisibility(View.VISIBLE);
					}
					else {
						flatListLayout.setVisibility(View.GONE);
					}
				}
				else {
					balanceExtraLayout.setVisibility(View.GONE);
					settings.setBalanceAmt("N/A");
					amountText.setText(settings.getBalanceAmt());
					amountText2.setText(settings.getBalanceAmt());
				}
			}
			break;
			
			default:
				break;
			}

		}
		
		@Override
		public void onError(int replyCode, int errorCode) {
			// Only a failed balance check (message code 2006) stops the spin; other failures leave
			// any running animation alone.
			if (replyCode == 2006) {
				refreshAnimation.cancel();
			}
			
			// Code -3 only shows a toast and keeps the displayed values; any other error hides the
			// extra row and resets both lines to "N/A".
			if (errorCode == -3) {		// 중복 서비스 오류
				Toast.makeText(instance, R.string.tstErrDupCode, 2000).show();
			}
			else {
				balanceExtraLayout.setVisibility(View.GONE);
				settings.setBalanceAmt("N/A");
				amountText.setText(settings.getBalanceAmt());
				amountText2.setText(settings.getBalanceAmt());
			}
		}
	};
}
