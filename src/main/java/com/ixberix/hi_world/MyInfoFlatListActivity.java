/*
 * Lists the flat-rate passes on the account and lets the user cancel one. onCreate hides the
 * sections and starts the account query; reply 2015 puts the item of type "R" in the "mine"
 * section and rentedFlat, and collects every other type into otherFlats, shown through
 * FlatRowAdapter. A cancel button, on the mine section or on a row, copies that entry's date,
 * number and balance into the flatDate, flatTelnum and flatBalance fields and opens
 * CancelFlatDialog. Its submit listener sends those fields with startFlatCancel, and reply 2016
 * reports the outcome, closing the screen on success.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MyInfoFlatListActivity extends Activity {

	private static MyInfoFlatListActivity instance = null;
	private PreferenceStore settings = null;
	private Helper displayHelper = null;
	private RechargeRequester requester = null;

	private LinearLayout mineLayout;
	private LinearLayout otherLayout;
	private LinearLayout otherNoneLayout;
	private TextView flatStartDateText;
	private TextView flatAmountText;
	private ListView flatListView;
	private Button flatCancelButton;
	private Button backButton;
	
	/**
	 * Holds the last account reply; the 2015 handler reads its items from here.
	 */
	private OrderDetail flatInquiry;
	
	private CancelFlatDialog cancelDialog; 
	
	/**
	 * Only appended to by the 2015 handler; the adapter and the row click handlers both index into
	 * this same list by position.
	 */
	ArrayList<FlatEntry> otherFlats;
	/**
	 * These three fields carry the entry chosen for cancellation from the click that opened the
	 * dialog to submitListener; each click overwrites them.
	 */
	String flatDate = "";
	String flatTelnum = "";
	String flatBalance = "";
	/**
	 * Replaced by each type "R" item found in the reply; the mine cancel button reads its date,
	 * number and balance.
	 */
	FlatEntry rentedFlat = new FlatEntry();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		settings = new PreferenceStore(instance);
		displayHelper = new Helper(instance);
		
		setContentView(R.layout.myinfo_flat_list);
		
		mineLayout = (LinearLayout)findViewById(R.id.loFlatMine);
		otherLayout = (LinearLayout)findViewById(R.id.loFlatOther);
		otherNoneLayout = (LinearLayout)findViewById(R.id.loFlatOtherNone);
		flatListView = (ListView)findViewById(R.id.listFlatPrst);
		flatStartDateText = (TextView)findViewById(R.id.txtFlatStartDate);
		flatAmountText = (TextView)findViewById(R.id.txtFlatAmt);
		flatCancelButton = (Button)findViewById(R.id.btnFlatCencel);
		backButton = (Button)findViewById(R.id.btnBack);
		
		otherFlats = new ArrayList<FlatEntry>();
		
		
		// Until a reply arrives, both lists are hidden and the "none" message is shown.
		mineLayout.setVisibility(View.GONE);
		otherLayout.setVisibility(View.GONE);
		otherNoneLayout.setVisibility(View.VISIBLE);
		
		// service - accountInfo
		if (requester == null) {
			requester = new RechargeRequester(instance, resultCallback);
		}
		requester.startMyInfoQuery();
		
		
		
		flatCancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				flatDate = rentedFlat.getFlatDate();
				flatTelnum = rentedFlat.getFlatTelnum();
				flatBalance = rentedFlat.getFlatBalance();

				// The date must be at least eight characters, read as four, two and two;
				// "12345678" becomes "1234.56.78", and anything shorter throws
				// StringIndexOutOfBoundsException.
				String flatDateString = flatDate.substring(0, 4) + "." + flatDate.substring(4, 6) + "." + flatDate.substring(6, 8);
				String flatTelString = PhoneHelper.formatPhoneNumber(flatTelnum);
				String flatAmtString = displayHelper.getCurrencyLabel() + displayHelper.formatThousands(flatBalance);
				
				cancelDialog = 
						new CancelFlatDialog(
								instance, 
								"MyInfoFlatListActivity", 
								cancelListener, 
								submitListener, 
								flatDateString, 
								flatAmtString, 
								flatTelString 
								);
				cancelDialog.show();
				
				// Resizes the dialog window to the full display width and height, centred, by
				// copying its current attributes and overriding those three.
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				int height = metrics.heightPixels;
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.copyFrom(cancelDialog.getWindow().getAttributes());
				params.width = width;
				params.height = height;
				params.gravity = Gravity.CENTER;
				cancelDialog.getWindow().setAttributes(params);
			}
		});
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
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
			// Records this screen's name while stopped; onResume and onDestroy clear it.
			VnsActivity.getInstance().setPendingCode("MyInfoFlatListActivity");
		}
	}
	
	
    private ResultListener resultCallback = new ResultListener() {
		@Override
		public void onResult(int requestCode, String message, int replyCode, Object body) {
			// A reply that arrives after the screen is destroyed is dropped.
			if (instance == null) {
				return;
			}
			switch (replyCode) {
			case 2015:
			{
				// Saved in a field so the loop below and later code read the same reply.
				flatInquiry = ((AccountInfoHolder) body).getAccountInfo();
				
				AlertDialog.Builder builder;
				
				// A result other than "0000" shows nothing new and leaves the initial layout in
				// place.
				if (flatInquiry.getResult().equals("0000")) {
					int flatCount = Integer.parseInt(flatInquiry.getFlatRateCount());
					
					if (flatCount > 0) {
						// Loops over the count from flatRateCount, not the size of items; a count
						// larger than the list throws IndexOutOfBounds.
						for (int i = 0; i < flatCount; i++) {
							String flatDate = flatInquiry.getItems().get(i).getFlatDate();
							String flatAmount = flatInquiry.getItems().get(i).getFlatBalance();
							String flatTelnum = flatInquiry.getItems().get(i).getFlatTelnum();
							String flatType = flatInquiry.getItems().get(i).getType();
							
							// If several items have type "R", the last one wins for both the
							// displayed text and rentedFlat.
							if (flatType.equals("R")) {		// 본인이 빌린 정액권..
								flatStartDateText.setText(flatDate);
								flatAmountText.setText(displayHelper.getCurrencyLabel() + displayHelper.formatThousands(flatAmount));
								rentedFlat = new FlatEntry(flatDate, flatTelnum, flatAmount, flatType);
							}
							else {		// 다른 사람이 빌린 정액권..
								otherFlats.add(new FlatEntry(flatDate, flatTelnum, flatAmount, flatType));
							}
						}
						
						// The mine section is shown only when rentedFlat has a non-empty phone
						// number.
						if (rentedFlat == null || rentedFlat.getFlatTelnum().equals(""))
							mineLayout.setVisibility(View.GONE);
						else 
							mineLayout.setVisibility(View.VISIBLE);
						
						if (otherFlats.size() > 0) {
							otherLayout.setVisibility(View.VISIBLE);
							otherNoneLayout.setVisibility(View.GONE);
							
							// The adapter is built over otherFlats itself, so rows and their click
							// handlers see the same entries at the same positions.
							FlatRowAdapter<FlatEntry> flatRows = new FlatRowAdapter<FlatEntry>(instance, R.layout.myinfo_flat_other_row, otherFlats);
							flatListView.setAdapter(flatRows);
						}
						else {
							otherLayout.setVisibility(View.GONE);
							otherNoneLayout.setVisibility(View.VISIBLE);
						}
					}
					else {
						// A count of zero or less shows an information dialog whose only button
						// closes the screen.
						builder = new AlertDialog.Builder(instance);
						builder.setCancelable(false);
						builder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						builder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_flat_not) + "</font>"));
						builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						builder.show();
					}
				}
			}
			break;
			
			case 2016:
			{
				// Reply to startFlatCancel; only the result code of the cancel response is used.
				String responseCode = ((LimitInfoHolder) body).getFlatCancelResponse().getResultCode();	// 0000 ::: code
				
				AlertDialog.Builder builder;
				
				// On success the OK button finishes the screen, which returns request code 4 to
				// MyInfoActivity so it reruns its account query.
				if (responseCode.equals("0000")) {
					builder = new AlertDialog.Builder(instance);
					builder.setCancelable(false);
					builder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
					builder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_cancel_success) + "</font>"));
					builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					builder.show();
				}
				else {
					// On failure an alert is shown and the screen stays open with its lists
					// unchanged.
					Helper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_was_err_ret));
				}
			}
			break;
			
			}
		}
		
		@Override
		public void onError(int replyCode, int errorCode) {
			if (instance == null) {
				return;
			}
			// Code -3 shows only a short toast; any other error shows the general error alert.
			if (errorCode == -3) {		// 중복 서비스 오류
				Toast.makeText(instance, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
			}
			else {
				Helper.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.tstErrExcptCode));
			}
		}
	};
	
	
	private OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Closes the dialog without sending anything; the chosen entry stays in the fields
			// until the next click.
			cancelDialog.cancel();
		}
	};
	
	private View.OnClickListener submitListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (requester == null) {
				requester = new RechargeRequester(instance, resultCallback);
			}

			// Sends whichever entry the last cancel click stored, from either the mine section or
			// a row.
			requester.startFlatCancel(flatDate, flatTelnum, flatBalance);
		}
	};

	/**
	 * Row adapter for the others list; items is the list handed to the constructor, not a copy.
	 */
	private class FlatRowAdapter<T extends FlatEntry> extends ArrayAdapter<T> {
        private List<T> items;
		
    	public FlatRowAdapter(Context context, int textViewResourceId, List<T> objects) {
    		super(context, textViewResourceId, objects);
    		items = objects;
    	}

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
            if (view == null) {
                // A view is inflated only when there is no recycled one, and with no parent
                // passed.
                LayoutInflater inflation = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflation.inflate(R.layout.myinfo_flat_other_row, null);
            }
            
            TextView flatTelnum = (TextView) view.findViewById(R.id.txtFlatPrstTel);
            TextView flatDate = (TextView) view.findViewById(R.id.txtFlatStartDate);
            TextView flatAmount = (TextView) view.findViewById(R.id.txtFlatAmt);
            Button cancelButton = (Button) view.findViewById(R.id.btnFlatCencel);
            
            // The row position is stored in the button's tag so the click handler can tell which
            // entry it belongs to.
            cancelButton.setTag(position);
            
            FlatEntry item = items.get(position);
            
            // Every row of the others list is filled in and wired, whatever its type, so a recycled
            // view never keeps its old text or click handler.
            if (item != null) {
		           if (flatTelnum != null) {
		        	   flatTelnum.setText(PhoneHelper.formatPhoneNumber(item.getFlatTelnum()));
		           }
		            
		           if (cancelButton != null) {
		        	   cancelButton.setOnClickListener(new OnClickListener() {
		        		   public void onClick(View view) {
		        			   // Parses the position back from the tag text and copies that entry
		        			   // from otherFlats into the shared cancel fields.
		        			   int pos = Integer.parseInt(view.getTag().toString());
		        			   MyInfoFlatListActivity.this.flatDate = otherFlats.get(pos).getFlatDate();
		        			   MyInfoFlatListActivity.this.flatTelnum = otherFlats.get(pos).getFlatTelnum();
		        			   flatBalance = otherFlats.get(pos).getFlatBalance();
		        			   
		       				   String flatDateString = MyInfoFlatListActivity.this.flatDate.substring(0, 4) + "." + MyInfoFlatListActivity.this.flatDate.substring(4, 6) + "." + MyInfoFlatListActivity.this.flatDate.substring(6, 8);
		       				   String flatTelString = PhoneHelper.formatPhoneNumber(MyInfoFlatListActivity.this.flatTelnum);
		       				   String flatAmtString = displayHelper.getCurrencyLabel() + displayHelper.formatThousands(flatBalance);
		       				   
		       				   cancelDialog = 
		       						   new CancelFlatDialog(
		       								   instance, 
		       								   "MyInfoFlatListActivity", 
		       								   cancelListener, 
		       								   submitListener, 
		       								   flatDateString, 
		       								   flatAmtString, 
		       								   flatTelString 
		       								   );
		       				   cancelDialog.show();
		       				
			       				DisplayMetrics metrics = getResources().getDisplayMetrics();
			       				int width = metrics.widthPixels;
			       				int height = metrics.heightPixels;
			       				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			       				params.copyFrom(cancelDialog.getWindow().getAttributes());
			       				params.width = width;
			       				params.height = height;
			       				params.gravity = Gravity.CENTER;
			       				cancelDialog.getWindow().setAttributes(params);
		        		   }
		        	   });
		           }
		           
		           if (flatDate != null) {
		        	   // Date and amount are shown raw here, while the dialog formats them; only
		        	   // the phone number is formatted in the row.
		        	   flatDate.setText(item.getFlatDate());
		           }
		           
		           if (flatAmount != null) {
		        	   flatAmount.setText(item.getFlatBalance());
		           }
		   }
            
            return view;
        } 
	}	
}
