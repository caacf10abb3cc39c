/*
 * Shows the settings tab: the user's stored email and phone number, the current balance, and rows
 * that open other screens. onCreateView inflates the layout, fills the texts from PreferenceStore,
 * starts a balance query through RechargeRequester, and wires each row to an activity. The balance
 * reply comes back through listener, which updates balanceText from it. onActivityResult handles
 * request codes 2, 3 and 6 by refreshing views inside VnsFragment's tabs. onDestroyView releases
 * the view tree and clears the static rootView.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SetupFragment extends Fragment
{

    /**
     * This is static so other code can reach the last inflated view. Each call to onCreateView
     * replaces it, and onDestroyView clears it.
     */
    public static  View rootView;
	/**
	 * Creates the fragment with the title stored in its arguments under the key "SetupFragment";
	 * the framework restores those arguments when it recreates the fragment.
	 */
	public static SetupFragment newInstance(String title)
	{
		SetupFragment fragment = new SetupFragment();

		Bundle args = new Bundle();
		args.putString("SetupFragment", title);
		fragment.setArguments(args);

		return fragment;
	}


    final int fragmentFlag = 0;


   
    private TextView emailText, telnumText, balanceText;
    private LinearLayout langLayout, nationLayout, myInfoLayout, rateLayout;
    private LinearLayout howToUseLayout, notiLayout, cellCenterLayout, useAgreeLayout, termLayout, faqLayout,balSetLayout,pushLayout;

   

    /**
     * The activity this instance's view was created in.
     */
    private Context context;
    
    /**
     * Created once on first use and then kept, so the later check after request code 6 reuses the
     * same requester; its replies arrive at listener.
     */
    private RechargeRequester balanceQuery;
    private Helper formatter;
    private PreferenceStore userStore;
    private View view;
    ContactsReader contactsReader;

    public SetupFragment()   {
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, so the framework attaches the returned view; full
        // width and height are set on it here.
        view = inflater.inflate(R.layout.frgm_setup, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        rootView = view;

        // The activity is kept for the click listeners, the Toast in listener and the
        // RechargeRequester, all of which run after this method returns.
        this.context = getActivity();
      
        formatter = new Helper(context);
        contactsReader = new ContactsReader(context);
        userStore = new PreferenceStore(context);


        if(formatter == null) formatter = new Helper(context);

        formatter.applyLocale();

        emailText = (TextView)view.findViewById(R.id.txtEmail);
        telnumText = (TextView)view.findViewById(R.id.txtTelnum);
        balanceText = (TextView)view.findViewById(R.id.txtBalance);
        langLayout = (LinearLayout)view.findViewById(R.id.loLangChange);
        nationLayout = (LinearLayout)view.findViewById(R.id.loNationChange);
        myInfoLayout = (LinearLayout)view.findViewById(R.id.loMyInfo);
        rateLayout = (LinearLayout)view.findViewById(R.id.loRate);
        howToUseLayout= (LinearLayout)view.findViewById(R.id.loHowToUse);
        notiLayout = (LinearLayout)view.findViewById(R.id.loNoti);
        cellCenterLayout = (LinearLayout)view.findViewById(R.id.loCellCenter);
        useAgreeLayout= (LinearLayout)view.findViewById(R.id.loUseAgree);
        termLayout= (LinearLayout)view.findViewById(R.id.loTerm);
        faqLayout= (LinearLayout)view.findViewById(R.id.loFAQ);
        balSetLayout= (LinearLayout)view.findViewById(R.id.loBalSet);
        pushLayout  = (LinearLayout)view.findViewById(R.id.loPush);


       
        // Logs the email exactly as it is stored, before decryption.
        Log.e("SetupFragment", ">>> email["+userStore.getEmail()+"]");
        
        // Email and phone number are kept encrypted in PreferenceStore. Each is decrypted here,
        // and the phone number is then formatted for display.
        emailText.setText(Helper.decryptString(userStore.getEmail()));
        telnumText.setText(PhoneHelper.formatPhoneNumber(Helper.decryptString(userStore.getTelnum())));

        // Shows "N/A" until listener receives the balance; the same text is shown again if the
        // query fails.
        balanceText.setText("N/A");

        // Prepare for normal balance query
        if(balanceQuery == null) {
            balanceQuery = new RechargeRequester(context, listener);
        }


        // The reply is handled later in listener, where onResult acts only on reply code 2006.
        balanceQuery.startBalanceCheck();


        // If a findViewById above returned null, the NullPointerException from its
        // setOnClickListener is caught and dropped here. Every row after it is left without a
        // listener.
        try {

            langLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LangListActivity.class);
                    // Request code 3 is matched in onActivityResult, which refreshes the search
                    // hints and the remaining minutes.
                    startActivityForResult(intent, 3);
                }
            });

            nationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NationListActivity.class);
                    // NATION_TYPE "M" is passed to NationListActivity, and this row expects no
                    // result back.
                    intent.putExtra("NATION_TYPE", "M");
                    startActivity(intent);
                }
            });

            myInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyInfoActivity.class);
                    // Request code 2 makes onActivityResult read the phone number again.
                    startActivityForResult(intent, 2);
                }
            });

            balSetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BalRegActivity.class);
                    // Request code 6 makes onActivityResult refresh the email and query the
                    // balance again.
                    startActivityForResult(intent, 6);
                }
            });

            cellCenterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CounselActivity.class);
                    startActivity(intent);
                }
            });

            rateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RateActivity.class);
                    startActivity(intent);
                }
            });

            howToUseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HowToUseActivity.class);
                    startActivity(intent);
                }
            });

            notiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NotiActivity.class);
                    startActivity(intent);
                }
            });

            useAgreeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TermsActivity.class);
                    startActivity(intent);
                }
            });

            termLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PrivacyActivity.class);
                    startActivity(intent);
                }
            });

            faqLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FAQActivity.class);
                    startActivity(intent);
                }
            });
            
            pushLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	Intent intent = new Intent(context, PushListActivity.class);
                    startActivity(intent);
                }
            });
            
        } catch(Exception e) {
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only codes 2, 3 and 6 are handled, and resultCode is not checked, so the refresh also
        // runs when the user backs out. Each case reaches views through VnsFragment's tabItems by
        // a fixed index. That tab's fragment must already have a created view, because getView()
        // is dereferenced directly.
        switch(requestCode) {


            case 2: // Returned from MyInfoActivity
                // Without a VnsFragment instance there are no tab views to refresh, so nothing is
                // done.
                if(VnsFragment.getInstance() == null) return;
                // Tab index 4 is the fragment whose view holds txtTelnum; the number is decrypted
                // and formatted as in onCreateView.
                TextView telnumText = (TextView)VnsFragment.getInstance().tabItems.get(4).getFragment().getView().findViewById(R.id.txtTelnum);
                telnumText.setText(PhoneHelper.formatPhoneNumber(Helper.decryptString(userStore.getTelnum())));
                break;

            case 3: // Language change
                if(VnsFragment.getInstance() == null) return;
                EditText contactsSearchEdit = (EditText)VnsFragment.getInstance().tabItems.get(1).getFragment().getView().findViewById(R.id.edtSearch);
                // Hints are read again from resources so they show in the newly chosen language.
                contactsSearchEdit.setHint(getResources().getString(R.string.txtSearch));
                EditText callLogSearchEdit = (EditText)VnsFragment.getInstance().tabItems.get(2).getFragment().getView().findViewById(R.id.edtSearch);
                callLogSearchEdit.setHint(getResources().getString(R.string.txtSearch));
                TextView remainText = (TextView)VnsFragment.getInstance().tabItems.get(0).getFragment().getView().findViewById(R.id.txtRemainMin);
               
                // The stored remaining minutes decide the text. "" shows "0 min free"; "12000" is
                // at least 10000 and shows balance_unlimit followed by " min free"; "250" shows
                // "250 min free". A non-empty value that is not an integer makes parseInt throw.
                if (userStore.getRemainMin().equals("")) {
                	remainText.setText("0 min free");
                } else {
                 	int intRemainMin = Integer.parseInt(userStore.getRemainMin());
                	if (intRemainMin >= 10000) {
                 	remainText.setText(getString(R.string.balance_unlimit) + " min free");            		
                	} else {
                 	remainText.setText(userStore.getRemainMin() + " min free");
                	}
                }
                
                break;

            case 6: // Returned from BalRegActivity

                // Refreshes the email in tab 4 and then checks the balance again; both steps are
                // skipped when there is no VnsFragment instance.
                if(VnsFragment.getInstance() != null) {
                	
                	TextView emailText = (TextView)VnsFragment.getInstance().tabItems.get(4).getFragment().getView().findViewById(R.id.txtEmail);
                	emailText.setText(Helper.decryptString(userStore.getEmail()));
               
                    // Prepare for normal balance query
                    if(balanceQuery == null) {
                        balanceQuery = new RechargeRequester(context, listener);
                    }

                    balanceQuery.startBalanceCheck();
                }
                break;
        }
    }

    /**
     * Receives the RechargeRequester's replies. onError shows a toast for error code -3; any other
     * error stores "N/A" and shows it, matching the initial text.
     */
    private ResultListener listener = new ResultListener() {
        @Override
        public void onError(int replyCode, int errorCode) {
            // -3: duplicate code
            if(errorCode == -3) {
                Toast.makeText(context, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            } else {
                userStore.setBalanceAmt("N/A");
                balanceText.setText(userStore.getBalanceAmt());
            }
        }

        @Override
        public void onResult(int requestCode, String message, int replyCode, Object data) {
            switch(replyCode) {
                // Balance result
                case 2006:
                    // For code 2006, data is a BalanceResponseHolder. In it, the result code and
                    // the balance are the server's result and balance_amt, as BalanceService
                    // fills them.
                    ItemInfo result = ((BalanceResponseHolder)data).getBalanceResponse();

                    // Only "0000" counts as success. An error code, or "EDEF" when BalanceService
                    // could not parse the reply, shows "N/A".
                    if(result.getResultCode().equals("0000")) {

                        // balance_amt must be an integer string, or parseInt throws. Above
                        // 10000000, the unlimited label is shown and the stored amount is left as
                        // it was, so "20000000" shows balance_unlimit. "15000" is stored and shown
                        // as the currency label followed by formatThousands("15000").
                        int balance = Integer.parseInt(result.getBalance());

                        if(balance > 10000000) {
                            balanceText.setText(context.getResources().getString(R.string.balance_unlimit));
                        } else {
                            userStore.setBalanceAmt(result.getBalance());
                            balanceText.setText(formatter.getCurrencyLabel() + formatter.formatThousands(userStore.getBalanceAmt()));
                        }

                    } else {
                        userStore.setBalanceAmt("N/A");
                        balanceText.setText(userStore.getBalanceAmt());
                    }
                    break;

                default:
                    // Do nothing
                    break;
            }
        }
    };

    /**
     * Sleeps one second on whichever thread runs it, then sends message 0 to handler; any
     * exception, including an interrupt, is dropped.
     */
    private Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                handler.sendMessage(handler.obtainMessage(0));
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches drawable callbacks and children from the last inflated view, then clears the
        // static reference to it.
        unbindDrawables(view);
        rootView = null;
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
        // its own background callback is still cleared above.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            // Children are removed only after the loop, so getChildCount and the indexes stay
            // stable while each child is visited.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
