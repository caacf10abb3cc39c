/*
 * Runs a dial pad: digit, star and hash buttons build a formatted number in phoneNumberView, erase
 * trims it, and the call button normalises a Korean prefix, prepends the displayed country code
 * and passes the result to a RechargeRequester. The requester answers through callListener, which
 * for reply 2005 picks an access number and dials through PhoneHelper, and for 2006 shows the
 * remaining minutes. Country name, local time, code and flag come from onActivityResult extras or
 * are reset to Korea by showKoreaFlag, which onCreateView and every onResume call. nationCode and
 * dialedNumber are shared by the call button and the callbacks, so a callback sees the values left
 * by the latest call. After a call, the display is cleared at once and again one second later
 * through handler.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dial pad screen that shows the destination country and remaining balance, and places calls
 * through RechargeRequester.
 */
public class HomeFragment extends Fragment {

	final int mode = 0;
	private String nationName = "";
	private String nationCode = "";
	private String nationTime = "";
	private String parentNationCode = "";
	private String dialedNumber = "";
	private String sendNumber = "";

	public static View homeView;

	protected TextView phoneNumberView;
	private TextView remainMinView;
	private TextView nationNameView;
	private TextView nationTimeView;
	private TextView nationCodeView;
	private Button nationFlagButton;
	private ImageButton eraseButton;
	private Button digit0Button;
	private Button digit1Button;
	private Button digit2Button;
	private Button digit3Button;
	private Button digit4Button;
	private Button digit5Button;
	private Button digit6Button;
	private Button digit7Button;
	private Button digit8Button;
	private Button digit9Button;
	private Button starButton;
	private Button hashButton;
	private Button callButton;
	private RechargeRequester requester;

	ContactsReader contactStore;
	TimedText timedText;
	private PreferenceStore phoneSettings;
	private Helper dialogHelper;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, normally
	 * the main thread, so message 0 posted from timeTicker clears the display on the UI thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				clearDisplay();
			}
		}
	};

	/**
	 * Static and assigned in onCreateView, so every instance shares whichever activity last
	 * created a view.
	 */
	private static Context appContext;

	private AssetManager assets;

	private Thread timeThread;

	/**
	 * Both callbacks read nationCode and dialedNumber from the fields at the moment they run, not
	 * from the request that produced the reply.
	 */
	private ResultListener callListener = new ResultListener() {

		@Override
		public void onError(int replyCode, int errorCode) {
			Log.e("HomeFragment", "ERR_CODE[" + errorCode + "]");
			// Error code -3 shows a duplicate toast. A reply code of 2005 falls back to
			// dialling through the stored access number, or a default if none is stored. A reply code
			// of 2006 marks the balance as unknown.
			if (errorCode == -3) {
				Toast.makeText(appContext, R.string.tstErrDupCode, 2000).show();
			} else if (replyCode == 2005) {
				// An empty access number is replaced in the stored preferences, not just in this
				// call, so later calls reuse the default. This path always appends the dialed
				// number, unlike the 0000 case in onResult.
				if (phoneSettings.getAccessNo().trim().equals("")) {
					phoneSettings.setAccessNo("07011112222");
				}
				sendNumber = phoneSettings.getAccessNo() + "," + dialedNumber + "#";
				PhoneHelper helper = new PhoneHelper(getActivity());
				helper.dialAndSend(dialedNumber, sendNumber, nationCode);
			} else if (replyCode == 2006) {
				phoneSettings.setRemainMin("0");
				remainMinView.setText("N/A min free");
			}
		}

		@Override
		public void onResult(int requestCode, String message, int replyCode, Object data) {
			switch (replyCode) {
			case 2005:
				CardInfoHolder wrapper = (CardInfoHolder) data;
				CallResponse callResponse = wrapper.getCallResponse();

				// E302 only shows an alert; no call is dialed.
				if (callResponse.getCode().equals("E302")) {
					dialogHelper.showAlert(appContext, getString(R.string.pu_title_info),
							getString(R.string.pu_err_flat_nation_diff));
				} else {
					// Order of precedence: stored access number, then local access number, then
					// the fixed default.
					if (phoneSettings.getAccessNo().trim().equals("")) {
						sendNumber = phoneSettings.getLocalAccessNo();
						if (phoneSettings.getLocalAccessNo().trim().equals("")) {
							sendNumber = "07011112222";
						}

					} else {
						sendNumber = phoneSettings.getAccessNo();
					}

					// Code 0000 dials the access number alone. Any other code appends a comma, the
					// dialed number and '#': access number A with dialed 821012345678 gives
					// A,821012345678#.
					if (callResponse.getCode().equals("0000")) {
					} else {
						sendNumber += "," + dialedNumber + "#";
					}
					PhoneHelper helper = new PhoneHelper(getActivity());
					helper.dialAndSend(dialedNumber, sendNumber, nationCode);

				}
				break;
			case 2006:
				BalanceResponseHolder wrapp = (BalanceResponseHolder) data;

				ItemInfo balanceItem = wrapp.getBalanceResponse();

				if (balanceItem.getResultCode().equals("0000")) {
					phoneSettings.setRemainMin(balanceItem.getRemainMin());
					// The stored value must be empty or an integer string for parseInt. For
					// example, 15000 shows the unlimited label and 42 shows "42 min free".
					if (!phoneSettings.getRemainMin().equals("") && (Integer.parseInt(phoneSettings.getRemainMin()) >= 10000)) {
						remainMinView.setText(getString(R.string.balance_unlimit) + " min free");
					} else if (!phoneSettings.getRemainMin().equals("")) {
						remainMinView.setText(phoneSettings.getRemainMin() + " min free");
					} else {
						remainMinView.setText("0 min free");
					}
					
				} else {
					remainMinView.setText("0 min free");
				}

				break;
			}

		}
	};

	public HomeFragment() {
	}

	/**
	 * The section number is stored under the key HomeFragment; nothing in this class reads it
	 * back.
	 */
	public static HomeFragment newInstance(String sectionNumber) {
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		args.putString("HomeFragment", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	private View rootLayout;

	/**
	 * Walks the tree depth first, detaching each background drawable's callback and then emptying
	 * each ViewGroup. AdapterView is skipped because it does not support removeAllViews.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
				Log.d(this.getClass().getSimpleName(), "unbindDrawables()" + i);
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	private void clearNumber() {
		phoneNumberView.setText("");
	}

	/***
	 * Starts a thread that clears the number display after one second.
	 */
	private void startTimer() {
		// Each call starts a new thread; several calls in quick succession each post their own
		// clear message.
		timeThread = new Thread(null, timeTicker, "doTimeThead");
		timeThread.start();
	}

	private Runnable timeTicker = new Runnable() {
		@Override
		public void run() {
			try {
				// Any exception, including an interrupt during the sleep, is swallowed, and the
				// clear message is then not sent.
				Thread.sleep(1000);
				handler.sendMessage(handler.obtainMessage(0));
			} catch (Exception e) {
			}
		}
	};

	/**
	 * The offset is in minutes: 540 / 60 = 9 hours, and 9 * 3,600,000 = 32,400,000 ms raw offset.
	 * The result is the current time there, as MM/dd HH:mm.
	 */
	public String formatLocalTime(float fGmtOffset) {

		Calendar cal = Calendar.getInstance();

		SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.US);

		// An unrecognised ID such as the empty string yields a GMT zone, whose raw offset is
		// overwritten next.
		TimeZone tz = TimeZone.getTimeZone("");

		tz.setRawOffset((int) ((fGmtOffset / 60) * (60 * 60 * 1000)));

		myFormat.setTimeZone(tz);

		return myFormat.format(cal.getTime());

	}

	/**
	 * Pairs a text buffer with the time of its last update; construction starts with empty text
	 * and the current time.
	 */
	class TimedText {
		Long timeMillis;
		String text;

		TimedText() {
			clearText();
			updateTime();
		}

		public void clearText() {
			this.text = "";
		}

		public void updateTime() {
			this.timeMillis = new GregorianCalendar().getTimeInMillis();
		}
	}

	protected void clearDisplay() {
		phoneNumberView.setText("");
	}

	/**
	 * If the flag asset can't be opened, the IOException is logged and none of the labels or
	 * nationCode change.
	 */
	public void showKoreaFlag() {

		try {

			InputStream flag = assets.open("flag_KOR.png");
			Bitmap bitmapFlag = BitmapFactory.decodeStream(flag);
			flag.close();
			BitmapDrawable bdUn = new BitmapDrawable(getResources(), bitmapFlag);
			nationFlagButton.setBackgroundDrawable(bdUn);

			nationNameView.setText("South_Korea");
			nationTimeView.setText(formatLocalTime(540));
			nationCodeView.setText("+82");

			nationCode = "82";

		} catch (IOException e) {
			Log.e("HomeFragment", "??? IOException ERROR[" + e.toString() + "]");
		}

	}

	/**
	 * Integer division runs before the float cast. Length 20 gives 30 - 1*5 - 6/3 = 23; length 14
	 * gives 25; length 27 gives 21. Lengths of 28 or more get 19, and null or empty leaves the
	 * size unchanged.
	 */
	public void adjustNumberTextSize(String phone) {
		if (phone != null && !phone.equals("")) {
			if (phone.length() > 13 && phone.length() < 28) {
				float size = 30 - (float) (phone.length() / 14) * 5 - (float) ((phone.length() % 14) / 3);
				phoneNumberView.setTextSize(size);
			} else if (phone.length() <= 13) {
				phoneNumberView.setTextSize(30);
			} else if (phone.length() < 28) {
				return;
			} else {
				phoneNumberView.setTextSize(19);
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// Result 201 carries a number together with country details; 202 carries only a number and
		// resets the country to Korea.
		case 108:
			String result_dial = "";
			
			switch (resultCode) {
			case 201:
				result_dial = data.getExtras().getString("dn");
			    nationName = data.getExtras().getString("nation_name");
			    nationTime = formatLocalTime(Float.parseFloat(data.getExtras().getString("gmt")));
				nationCode = data.getExtras().getString("nation_code");
				parentNationCode = data.getExtras().getString("p_nation_code");
				// If the number returned in dn starts with the country code, the code is stripped.
				if (result_dial.startsWith(nationCode))
					result_dial = result_dial.substring(nationCode.length(), result_dial.length());
				
			    // With nationCode 82, a dn of 821012345678 has already become 1012345678 here, and
			    // it is formatted for display.
			    phoneNumberView.setText(PhoneHelper.formatPhoneNumber(result_dial));
				
				// nationCode is already updated at this point. If the flag asset is missing, the
				// name, time and code labels keep their old text.
				try {
					Bitmap bitmapFlag = BitmapFactory
							.decodeStream(assets.open("flag_" + nationCode + ".png"));
					BitmapDrawable bdUn = new BitmapDrawable(getResources(), bitmapFlag);
					nationFlagButton.setBackgroundDrawable(bdUn);
				    nationNameView.setText(nationName);
				    nationTimeView.setText(nationTime);
				    nationCodeView.setText("+"+parentNationCode);

					
				} catch (IOException e) {
					Log.e("HomeFragment", "??? IOException ERROR[" + e.toString() + "]");
				}
				break;

			case 202:
					result_dial = data.getExtras().getString("dn");
					phoneNumberView.setText(PhoneHelper.formatPhoneNumber(result_dial));
					showKoreaFlag();
				break;
			}
			break;
		// Only the country changes here; the number on the display is left as it is.
		case 104:
			if (resultCode == 201) {
				nationName = data.getExtras().getString("nation_name");
				nationTime = formatLocalTime(Float.parseFloat(data.getExtras().getString("gmt")));
				nationCode = data.getExtras().getString("nation_code");
				parentNationCode = data.getExtras().getString("p_nation_code");
				try {
					Bitmap bitmapFlag = BitmapFactory
							.decodeStream(assets.open("flag_" + nationCode + ".png"));
					BitmapDrawable bdUn = new BitmapDrawable(getResources(), bitmapFlag);
					nationFlagButton.setBackgroundDrawable(bdUn);
				    nationNameView.setText(nationName);
				    nationTimeView.setText(nationTime);
				    nationCodeView.setText("+"+parentNationCode);
					
				} catch (IOException e) {
					Log.e("HomeFragment", "??? IOException ERROR[" + e.toString() + "]");
				}
			}
			break;
		// Same extras as request 108, but the dn is shown without stripping the country code.
		case 105:

			switch (resultCode) {
			case 201:
				result_dial = data.getExtras().getString("dn");
				phoneNumberView.setText(PhoneHelper.formatPhoneNumber(result_dial));
				nationName = data.getExtras().getString("nation_name");
				nationTime = formatLocalTime(Float.parseFloat(data.getExtras().getString("gmt")));
				nationCode = data.getExtras().getString("nation_code");
				parentNationCode = data.getExtras().getString("p_nation_code");
				try {
					Bitmap bitmapFlag = BitmapFactory
							.decodeStream(assets.open("flag_" + nationCode + ".png"));
					BitmapDrawable bdUn = new BitmapDrawable(getResources(), bitmapFlag);
					nationFlagButton.setBackgroundDrawable(bdUn);
				    nationNameView.setText(nationName);
				    nationTimeView.setText(nationTime);
				    nationCodeView.setText("+"+parentNationCode);
					
				} catch (IOException e) {
					Log.e("HomeFragment", "??? IOException ERROR[" + e.toString() + "]");
				}
				break;
			case 202:
				result_dial = data.getExtras().getString("dn");
				phoneNumberView.setText(PhoneHelper.formatPhoneNumber(result_dial));
				showKoreaFlag();
				break;
			}
			break;

		// These request codes change nothing; any unlisted request code resets the display to
		// Korea.
		case 106:
		case 107:

			break;

		default:
			showKoreaFlag();
			break;

		}

		return;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.frgm_home, container, false);
		
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));

		// Static, so the most recently created view stays reachable from other classes.
		homeView = rootLayout;

		appContext = getActivity();
		dialogHelper = new Helper(appContext);
		contactStore = new ContactsReader(appContext);
		timedText = new TimedText();
		phoneSettings = new PreferenceStore(appContext);
		assets = appContext.getAssets();
		 
		if(dialogHelper == null){
			dialogHelper = new Helper(appContext);
		} 
		dialogHelper.applyLocale();
		
		phoneNumberView = (TextView) rootLayout.findViewById(R.id.txtPhoneNumber);
		
		nationNameView = (TextView) rootLayout.findViewById(R.id.txtNationName);
		nationTimeView = (TextView) rootLayout.findViewById(R.id.txtNationTime);
		nationCodeView = (TextView) rootLayout.findViewById(R.id.txtNationCode);
		remainMinView = (TextView) rootLayout.findViewById(R.id.txtRemainMin);
		
		nationFlagButton = (Button) rootLayout.findViewById(R.id.btnNationFlag);
		eraseButton = (ImageButton) rootLayout.findViewById(R.id.btnErase);
		starButton = (Button) rootLayout.findViewById(R.id.btnStar);
		hashButton = (Button) rootLayout.findViewById(R.id.btnShap);
		callButton = (Button) rootLayout.findViewById(R.id.btnCall);
		
		// The stored value must be empty or an integer. Below 10000, or empty, shows N/A until a
		// balance reply arrives.
		if (phoneSettings.getRemainMin().equals("") || (Integer.parseInt(phoneSettings.getRemainMin()) < 10000)) {
			remainMinView.setText("N/A min free");
		} else {
			remainMinView.setText(getString(R.string.balance_unlimit) + " min free");
		}
		showKoreaFlag();

		// Any exception while wiring the buttons is logged and the view is still returned, with
		// the remaining buttons left unwired.
		try {

			eraseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Removes the last displayed character, which may be a formatting character,
					// then reformats and resizes.
					if (phoneNumberView.length() > 0) {
						String phoneNumber = phoneNumberView.getText().toString();
						phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
						phoneNumber = PhoneHelper.formatPhoneNumber(phoneNumber);
						phoneNumberView.setText(phoneNumber);
						adjustNumberTextSize(phoneNumberView.getText().toString());
					}
				}
			});

			// Returning true consumes the long press, so the short-click erase does not also run.
			eraseButton.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					clearDisplay();
					timedText.clearText();
					return true;
				}
			});

			callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The country code is read from its label, minus the plus sign, so it follows
					// whatever the label currently shows.
					String region_code = nationCodeView.getText().toString().trim().replace("+", "");
					String phone = phoneNumberView.getText().toString().trim().replaceAll("-", "");

					
					// An empty number dials nothing and switches to the tab at index 2 of
					// VnsFragment.tabs.
					if (phone == null || phone.equals("")) {
						VnsFragment.getInstance();
						VnsFragment.tabs.getTabAt(2).select();

					} else {

						// A leading 82 or +82 becomes a domestic 0 prefix. 821012345678 becomes
						// 01012345678, and 82010... keeps its own 0 as 010.... Numbers shorter
						// than 3 characters pass through unchanged.
						if (phone.length() >= 3) {
							if (phone.substring(0, 2).equals("82")) {
								if (phone.substring(2, 3).equals("0")) {
									phone = phone.substring(2);
								} else {
									phone = "0" + phone.substring(2);
								}
							} else if (phone.substring(0, 3).equals("+82")) {
								if (phone.startsWith("0", 3)) {
									phone = phone.substring(3);
								} else {
									phone = "0" + phone.substring(3);
								}
							}
						}

						// The requester is created here or in onResume, whichever runs first, and
						// then reused.
						dialedNumber = region_code + phone;
						if (requester == null) {
							requester = new RechargeRequester(appContext, callListener);
						}
						requester.startCall(dialedNumber);
						// Clears the display at once; startTimer clears it again one second later.
						clearNumber();
						startTimer();
					}

				}
			});

			digit0Button = (Button) rootLayout.findViewById(R.id.Button00);
			// The TextView argument is not kept; every click writes to phoneNumberView.
			class DigitListener implements View.OnClickListener {
				final String digit;

				DigitListener(TextView view, char digit) {
					this.digit = String.valueOf(digit);
				}

				@Override
				public void onClick(View view) {
					String phoneNumber = phoneNumberView.getText().toString().trim();
					if (phoneNumber == null || phoneNumber.equals("")) {
						phoneNumber = digit;
					} else {
						int length = phoneNumber.length();
						// Input stops once the displayed text, formatting included, is longer than
						// 29 characters. The first digit is shown without formatting.
						if (length > 29) {
							return;
						}
						phoneNumber += digit;
						phoneNumber = PhoneHelper.formatPhoneNumber(phoneNumber);
					}

					phoneNumberView.setText(phoneNumber);
					adjustNumberTextSize(phoneNumberView.getText().toString());
				}
			}
			digit0Button.setOnClickListener(new DigitListener(phoneNumberView, '0'));
			digit1Button = (Button) rootLayout.findViewById(R.id.Button01);
			digit1Button.setOnClickListener(new DigitListener(phoneNumberView, '1'));
			digit2Button = (Button) rootLayout.findViewById(R.id.Button02);
			digit2Button.setOnClickListener(new DigitListener(phoneNumberView, '2'));
			digit3Button = (Button) rootLayout.findViewById(R.id.Button03);
			digit3Button.setOnClickListener(new DigitListener(phoneNumberView, '3'));
			digit4Button = (Button) rootLayout.findViewById(R.id.Button04);
			digit4Button.setOnClickListener(new DigitListener(phoneNumberView, '4'));
			digit5Button = (Button) rootLayout.findViewById(R.id.Button05);
			digit5Button.setOnClickListener(new DigitListener(phoneNumberView, '5'));
			digit6Button = (Button) rootLayout.findViewById(R.id.Button06);
			digit6Button.setOnClickListener(new DigitListener(phoneNumberView, '6'));
			digit7Button = (Button) rootLayout.findViewById(R.id.Button07);
			digit7Button.setOnClickListener(new DigitListener(phoneNumberView, '7'));
			digit8Button = (Button) rootLayout.findViewById(R.id.Button08);
			digit8Button.setOnClickListener(new DigitListener(phoneNumberView, '8'));
			digit9Button = (Button) rootLayout.findViewById(R.id.Button09);
			digit9Button.setOnClickListener(new DigitListener(phoneNumberView, '9'));
			starButton = (Button) rootLayout.findViewById(R.id.btnStar);
			starButton.setOnClickListener(new DigitListener(phoneNumberView, '*'));
			hashButton = (Button) rootLayout.findViewById(R.id.btnShap);
			hashButton.setOnClickListener(new DigitListener(phoneNumberView, '#'));

		} catch (Exception e) {
			Log.e("VnsActivity", "Cannot start DDR", e);
		}

		return rootLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after the superclass call, on the root saved in onCreateView.
		unbindDrawables(rootLayout);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume resets the displayed country to Korea and starts a balance check, whose
		// reply arrives through callListener as 2006.
		showKoreaFlag();

		if (requester == null) {
			requester = new RechargeRequester(appContext, callListener);
		}

		requester.startBalanceCheck();
	}

}
