/*
 * Lets the user pick one of five fixed codes from a single-choice list, then stores the pick as
 * the app code and moves on. createCodes builds the list with the first entry selected, and
 * setupList binds it to NationListAdapter and keeps selectedCode in step with taps. The choose row
 * writes selectedCode through PreferenceStore and opens LangListActivity on first setup or
 * VnsActivity otherwise. Through VnsActivity's static instance, onStop sets a pending code that
 * onResume and onDestroy clear.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SdListActivity extends Activity {
	private PreferenceStore session = null;
	private ListView        listView;
	private List<SessionInfo> codes;
	private RechargeRequester agencyTask = null;
	/**
	 * Matches the first entry, which createCodes marks as selected, so choosing without tapping
	 * any row stores "1111".
	 */
	private String selectedCode  = "1111";
	private LinearLayout chooseLayout;
	private Helper dialogHelper = null;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no such
	 * screen is alive.
	 */
	private static SdListActivity instance;
	public static SdListActivity getInstance() {
		if (instance == null)
			return null;
		else
			return instance;
	}
	
	/**
	 * Each call replaces the list and resets selectedCode, so any earlier selection is lost.
	 */
	private List<SessionInfo> createCodes() {
		codes = new ArrayList<SessionInfo>();
		codes.add(new SessionInfo("1111", "A01", false));
		codes.add(new SessionInfo("2222", "H05", false));
		codes.add(new SessionInfo("3333", "J14", false));
		codes.add(new SessionInfo("4444", "J04", false));
		codes.add(new SessionInfo("5555", "VC5", false));
		codes.get(0).setSelected(true);
		selectedCode = "1111";
		return codes;
	}
	
	/**
	 * Must stay in step with the order in createCodes; any position outside 1..4 falls back to
	 * "1111".
	 */
	public String getCodeForPosition(int position) {
        String code;
        // Example: a tap on the third row gives position 2, which maps to "3333".
        switch (position) {
            case 1:
                code = "2222";
                break;
            case 2:
                code = "3333";
                break;
            case 3:
                code = "4444";
                break;
            case 4:
                code = "5555";
                break;
            default:
                code = "1111";
                break;
        }
        return code;
    }
	
	public void setupList() {
		NationListAdapter<SessionInfo> adapter 
			= new NationListAdapter<SessionInfo>(this, R.layout.nation_list_row, codes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				try {
					// Walks every row so that only the tapped one stays selected; tapping position
					// 3 clears rows 0, 1, 2 and 4 and sets selectedCode to "4444".
					for(int i = 0; i < parent.getCount(); i++) {
						if(i == position) {
							codes.get(position).setSelected(true);
							codes.set(i, codes.get(i));
							selectedCode = getCodeForPosition(i);
						} else {
							codes.get(i).setSelected(false);
							codes.set(i, codes.get(i));
						}	
					}
				} catch (Exception ignore) {
					// An exception leaves the remaining rows unchanged, but the list is still
					// redrawn below from whatever flags were set.
					ignore.printStackTrace();
				}
				((NationListAdapter<SessionInfo>)parent.getAdapter()).notifyDataSetChanged();
			}
		});

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		session = new PreferenceStore(this);
		dialogHelper = new Helper(instance);
		setContentView(R.layout.sd_list);
		
		listView    = (ListView) this.findViewById(R.id.listSd);
		
		// If building or binding the list throws, the error is ignored and the screen shows with
		// an empty list.
		try {
			codes = createCodes();
			setupList();
		} catch(Exception ignore) {
		}
		
		chooseLayout = (LinearLayout) findViewById(R.id.loChoose);
		chooseLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				// Both branches store the same selectedCode, and only the next screen differs.
				if(session.isFirstSetup()) {
					session.setAppCode(selectedCode);
					intent  = new Intent(SdListActivity.this, LangListActivity.class);
				} else {
					session.setAppCode(selectedCode);
					intent  = new Intent(SdListActivity.this, VnsActivity.class);
				}
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		instance = null;
		listView = null;
		VnsActivity vnsActivity = VnsActivity.getInstance();
		if(vnsActivity != null) {
			vnsActivity.clearPendingCode();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		VnsActivity vnsActivity = VnsActivity.getInstance();
		if(vnsActivity != null) {
			vnsActivity.clearPendingCode();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		VnsActivity vnsActivity = VnsActivity.getInstance();
		if(vnsActivity != null) {
			// This mark stays only while the screen is stopped, because onResume and onDestroy
			// both clear it.
			vnsActivity.setPendingCode("AppCodeListActivity");
		}
	}
	
	/**
	 * Draws each SessionInfo as a row showing its name and a check image, reusing recycled row
	 * views where it can.
	 */
	private class NationListAdapter<T extends SessionInfo> extends ArrayAdapter<T> {
		private List<T> items;

        public NationListAdapter(Context context, int resource, List<T> items) {
            super(context, resource, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A new row is inflated only when none is recycled; otherwise the old row's text and
            // image are overwritten.
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.nation_list_row, null);
            }

            SessionInfo codeItem = items.get(position);
            if (codeItem != null) {
                    TextView tv = (TextView) v.findViewById(R.id.txtNationName);
                    if (tv != null) {
                          tv.setText(codeItem.getName());
                    }
            }
            
            // The selected entry gets ic_check_normal and all others ic_check_dim, so the redraw
            // after a tap moves the check mark.
            ImageView chkBut  = (ImageView) v.findViewById(R.id.chkNation);
            if(codeItem.isSelected()) {
            	chkBut.setImageResource(R.drawable.ic_check_normal);
            } else {
            	chkBut.setImageResource(R.drawable.ic_check_dim);
            }

            return v;
        }

	}
	
	/**
	 * Error codes -1, -2 and -3 each have their own string; any other code, for example -7, shows
	 * the generic text followed by "ERR_CODE[-7]". onResult does nothing.
	 */
	private ResultListener callback = new ResultListener(){
		@Override
		public void onError(int replyCode, int errorCode) {
			Toast toast;
			if(errorCode == -1) {
				toast = Toast.makeText(instance, R.string.tstErrExcptCode, 2000);
			} else if(errorCode == -2) {
				toast = Toast.makeText(instance, R.string.tstNoUsimCode, 2000);
			} else if(errorCode == -3) {
				toast = Toast.makeText(instance, R.string.tstErrDupCode, 2000);
			} else {
				String errMsg = getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]";
				toast = Toast.makeText(instance, errMsg, 2000);
			}
			toast.show();
		}
		@Override
		public void onResult(int requestCode, String message, int replyCode, Object obj) {
		}
	};
}
