package com.ixberix.hi_world;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Screen with the current balance and the entries to the recharge, history and cancel screens.
 */
public class RecharFragment extends Fragment {
	/**
	 * The activity this instance's view was created in; it is reset on every onCreateView.
	 */
	private Context appContext;
	private RechargeRequester queryTask;

	private TextView balanceView;
	ContactsReader dataLoader;

	private LinearLayout rechargeFlatLayout;
	private LinearLayout rechargeCreditsLayout;
	private LinearLayout rechargeHistLayout;
	private LinearLayout prstFlatLayout;
	private LinearLayout prstCreditsLayout;
	private LinearLayout prstHistLayout;
	private LinearLayout flatCancelLayout;

	private TextView limitDateView;

	private PreferenceStore balanceStore;
	/**
	 * Static handle to the last inflated root view, replaced on every onCreateView and cleared on
	 * onDestroyView.
	 */
	public static View currentView;

	private View rootLayout;

	private Helper balanceFormatter;

	/**
	 * Every started screen reports back with this code, which onActivityResult checks to refresh
	 * the balance.
	 */
	final int requestCode = 0;

	public static RecharFragment newInstance(String title) {
		RecharFragment fragment = new RecharFragment();
		Bundle args = new Bundle();
		args.putString("RecharFragment", title);
		fragment.setArguments(args);
		return fragment;
	}

	// onResult() processing
	private ResultListener resultListener = new ResultListener() {

		@Override
		public void onResult(int requestCode, String message, int replyCode,
				Object returnedObject) {
			String amt = "";
			TextView targetView;
			// Show the balance returned by the service call (result code 2006)
			if (replyCode == 2006) {
				ItemInfo itemInfo = ((BalanceResponseHolder) returnedObject)
						.getBalanceResponse();
				// Only a result code of "0000" counts as a successful balance reply; anything else shows
				// "N/A".
				if (itemInfo.getResultCode().equals("0000")) {
					if (!itemInfo.getLimitDate().equals("")) {
						// The first ten characters of the date are shown, so a non-empty date
						// shorter than ten throws.
						limitDateView.setText("  ("
								+ itemInfo.getLimitDate().substring(0, 10) + ")");
					} else {
						limitDateView.setText("");
					}
					// A value above ten million is shown as the unlimited text and is not stored;
					// a non-numeric balance throws.
					if (Integer.parseInt(itemInfo.getBalance()) > 10000000) {
						amt = appContext.getResources().getString(R.string.balance_unlimit);
						targetView = balanceView;
					} else {
						// The amount is stored first and read back, so the label shows what the
						// store holds.
						balanceStore.setBalanceAmt(itemInfo.getBalance());
						amt = balanceFormatter.getCurrencyLabel()
								+ balanceFormatter.formatThousands(balanceStore
										.getBalanceAmt());
						targetView = balanceView;
					}

				} else {
					balanceStore.setBalanceAmt("N/A");
					targetView = balanceView;
					amt = balanceStore.getBalanceAmt();
				}
				targetView.setText(amt);
			}

		} /* end of onResult() */

		@Override
		public void onError(int replyCode, int errorCode) {
			// The duplicated doc code error (error code -3)
			if (errorCode == -3) {
				Toast.makeText(appContext, R.string.tstErrDupCode,
						Toast.LENGTH_SHORT).show();
			} else {
				balanceStore.setBalanceAmt("N/A");
				balanceView.setText("N/A");
			}
		} /* end of onError() */

	}; /* end of ResultListener() */

	public RecharFragment() {
	}

	/**
	 * Detaches background callbacks and empties every view group below the given view; adapter
	 * views are not emptied.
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
	} /* END of unbindDrawable() */

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Any screen started with request code 0 triggers a fresh balance query on return, whatever
	 * its result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			// If original queryTask not created yet...
			if (queryTask == null)
				// ...create a balance query task object and run it
				queryTask = new RechargeRequester(appContext, resultListener);
			queryTask.startBalanceCheck();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.frgm_rechar, container, false);
		// Set rechar fragment layout
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Set before the listeners are attached so other classes can reach this view right away.
		currentView = rootLayout;
		appContext = this.getActivity();
		// Get a formatter for the balance report
		balanceFormatter = new Helper(appContext);

		// Get a ContactReader object for data management
		dataLoader = new ContactsReader(appContext);
		// Get a PreferenceStore object for data extraction
		balanceStore = new PreferenceStore(appContext);

		// The formatter was just created, so this branch is never taken.
		if (balanceFormatter == null)
			balanceFormatter = new Helper(appContext);
		balanceFormatter.applyLocale();
		balanceView = (TextView) rootLayout
				.findViewById(R.id.txtCurrentBalance);
		limitDateView = (TextView) rootLayout.findViewById(R.id.txtLimitDate);
		rechargeFlatLayout = (LinearLayout) rootLayout.findViewById(R.id.loRecharFlat);
		rechargeCreditsLayout = (LinearLayout) rootLayout.findViewById(R.id.loRecharCredits);
		rechargeHistLayout = (LinearLayout) rootLayout.findViewById(R.id.loRecharHist);
		prstFlatLayout = (LinearLayout) rootLayout.findViewById(R.id.loPrstFlat);
		prstCreditsLayout = (LinearLayout) rootLayout.findViewById(R.id.loPrstCredits);
		prstHistLayout = (LinearLayout) rootLayout.findViewById(R.id.loPrstHist);
		flatCancelLayout = (LinearLayout) rootLayout.findViewById(R.id.loFlatCancel);

		// Shown until the balance query answers, or stays if it fails.
		balanceView.setText("N/A");
		// ... create the network task and proceed
		if (queryTask == null)
			queryTask = new RechargeRequester(appContext, resultListener);
		// ...and query the balance
		queryTask.startBalanceCheck();
		// Any exception while wiring the listeners is swallowed and the rest may stay unwired.
		try {
		rechargeFlatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext,
						RecharFlatActivity.class);
				startActivityForResult(intent, requestCode);
			} // end of onClick()
		}); // end of setOnClickListener()

		rechargeCreditsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext,
						RecharCreditsActivity.class);
				startActivityForResult(intent, requestCode);
			} // end of onClick()
		}); // end of setOnClickListener()

		rechargeHistLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext,
						RecharHistActivity.class);
				startActivityForResult(intent, requestCode);
			} // end of onClick()
		}); // end of setOnClickListener()

		prstFlatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext,
						RecharFlatPrstActivity.class);
				startActivityForResult(intent, requestCode);
			} // end of onClick()
		}); // end of setOnClickListener()

		prstCreditsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext,
						RecharCreditsPrstActivity.class);
				startActivityForResult(intent, requestCode);
			} // end of onClick()
		}); // end of setOnClickListener()

		prstHistLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext,
						RecharPrstHistActivity.class);
				startActivityForResult(intent, requestCode);
			} // end of onClick()
		}); // end of setOnClickListener()
		
		flatCancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext,
						MyInfoFlatListActivity.class);
				startActivityForResult(intent, requestCode);
			} // end of onClick()
		}); // end of setOnClickListener()
		} catch (Exception e) {};
		return rootLayout;
	} /* end of onCreateView() */

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Remove callback to free memory
		unbindDrawables(rootLayout);
		currentView = null;
	}
}
