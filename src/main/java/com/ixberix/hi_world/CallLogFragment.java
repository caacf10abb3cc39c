/*
 * Shows the rows of the nvs_calllog table in a list, narrowed by the text typed in the search box.
 * Each keystroke stores the text in filter and calls refreshList, which reloads every row through
 * CallLogDatabase, keeps those addIfMatches accepts and installs a new CallLogAdapter. Tapping a
 * row copies the formatted number into the txtPhoneNumber view of the first VnsFragment tab, hides
 * the keyboard, selects that tab and clears the search box. Clearing the box goes back through the
 * text watcher and reloads the full list. The root view and the activity context sit in static
 * fields, so they always hold what the most recent onCreateView stored.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CallLogFragment extends Fragment{
	public static View sharedView;
	/**
	 * Set from getActivity in onCreateView and used for the database, row inflation and system
	 * services, so it must be set before refreshList runs.
	 */
	private static Context context;
	private View rootView;
	
	private static CallLogFragment instance = null;
	private String filter = "";
	private EditText searchEdit;
	ListView listView;
	final int layoutMode = ListView.CHOICE_MODE_MULTIPLE;
    
    private AssetManager assets;
    
    /**
     * An empty Handler bound to the Looper of the thread that constructs the fragment; it is only
     * handed out by getHandler.
     */
    private final Handler handler = new Handler() {};
    
    public CallLogFragment() {
        super();
    }

    public static CallLogFragment newInstance(String text) {

        CallLogFragment f = new CallLogFragment();
        Bundle b = new Bundle();
        b.putString("CallLogFragment", text);

        f.setArguments(b);

        return f;
    }

	/**
	 * Walks the view tree depth first, detaching each background drawable's callback from its
	 * view, then empties each ViewGroup after its children were visited. AdapterView is left out
	 * of the removal because it rejects removeAllViews with UnsupportedOperationException.
	 */
	private void unbindDrawables(View view){
	    if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
	    if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        	unbindDrawables(((ViewGroup) view).getChildAt(i));
	            Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}
    
	/**
	 * Appends an entry when it passes the current filter. A filter of only spaces counts as empty
	 * because of the trim, so "   " keeps every row; otherwise spaces are stripped from both name
	 * and filter before HangulMatcher.matchesInitials decides. A null list throws
	 * NullPointerException.
	 */
	private void addIfMatches(List<CallLogEntry> calllogList,
			long contactId, String name, String number, String fullNumber, 
			String date, String nationCode) {
		if (calllogList == null)
			throw new NullPointerException("calllogList Error");
		
		boolean match = false;
		
		if (filter == null || !"".equals(filter.trim()))
		{
			if (HangulMatcher.matchesInitials(name.replace(" ", ""), filter.replace(" ", "")))
				match = true;
		} else {
			// An empty filter shows every entry
			match = true;
		}
		
		if (match)
			calllogList.add(new CallLogEntry(contactId, name, number, fullNumber, date, nationCode));
	}
	
	public static CallLogFragment getInstance() {
		if (instance == null)
			return null;

		return instance;
	}
    
	/**
	 * Returns the rows that pass the filter, newest id first because queryAll sorts by id DESC.
	 * Columns are read by index and must stay in queryAll's projection order: id, name, number,
	 * full_number, date, nation_code. The cursor is closed before the database.
	 */
	private List<CallLogEntry> loadCallLogs() {
		// Create a new list
		List<CallLogEntry> list = new ArrayList<CallLogEntry>(); 
		
		ContactsReader cr = new ContactsReader(context);
		
		CallLogDatabase db = new CallLogDatabase(context.getApplicationContext());
		db.open();
		
		Cursor contactCursor;
		contactCursor = db.queryAll();
		contactCursor.moveToFirst();
		
		while( contactCursor.isAfterLast() == false ){
			// add list
			addIfMatches(list, contactCursor.getLong(0), contactCursor.getString(1), 
					     contactCursor.getString(2), contactCursor.getString(3),
					     contactCursor.getString(4), contactCursor.getString(5));
			contactCursor.moveToNext();
		}
		
		contactCursor.close();
		db.close();
		
		return list;
	}
	
	/**
	 * Builds a new adapter from a full table read on every call, so each keystroke rereads all
	 * rows. The findViewById fallback needs rootView from onCreateView.
	 */
	public void refreshList() {
		
	    // Create the ArrayAdapter
	    List<CallLogEntry> calllogList = loadCallLogs();
	    
	    CallLogAdapter<CallLogEntry> calllogAdapter = new CallLogAdapter<CallLogEntry>(
	    		context, R.layout.calllog_list_row, calllogList);

	    if (listView == null) {
	    	listView = (ListView) rootView.findViewById(R.id.listcalllog); 
	    }
	    listView.setAdapter(calllogAdapter);
	    
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(
	    		AdapterView<?> parent, View view, int position, long id) {
	            CallLogEntry contact = (CallLogEntry) parent.getItemAtPosition(position);

	            // Needs the first VnsFragment tab's fragment to have a view already; its getView
	            // result is used without a null check.
	            TextView textView = (TextView) VnsFragment.getInstance().tabItems.get(0).getFragment().getView().findViewById(R.id.txtPhoneNumber);
	            
	            String dn = PhoneHelper.formatPhoneNumber(contact.getNumber());
				textView.setText(dn);
				textView.setTextSize(30f);
				
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				
				// The return value is discarded; only the static tabs field is used below.
				VnsFragment.getInstance();
	            VnsFragment.tabs.getTabAt(0).select();
	            
	            // This fires onTextChanged, which resets filter to empty and calls refreshList, so
	            // after a tap the list shows every row again.
	            searchEdit.setText("");
	        }
	    });
	}
	
    public Handler getHandler() {
		return handler;
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.frgm_calllog_list, container, false);
    	rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	sharedView = rootView;
    	context = getActivity();
    	// assign local
        listView = (ListView) rootView.findViewById(R.id.listcalllog); 
        searchEdit = (EditText) rootView.findViewById(R.id.edtSearch);
        assets = context.getAssets();

        // Any exception while wiring the watcher or doing the first load is only logged; the view
        // is still returned.
        try {
	        
        	searchEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable textView) {
				}
	
				@Override
				public void beforeTextChanged(CharSequence textView, int arg1,
						int arg2, int arg3) {
				}
	
				@Override
				public void onTextChanged(CharSequence textView, int arg1,
						int arg2, int arg3) {
					try {
						// Filter contact list
						filter = textView.toString();
						refreshList();
					} catch (Exception ex) {
						Log.e("VnsActivity", ex.getMessage(), ex);
					}
				}
	    	});
        	
	        refreshList();
	        
        } catch (Exception ex) {
            Log.e("VnsActivity", ex.getMessage(), ex);
        }
        
        return rootView;
    }
    
    /**
     * Wraps the list refreshList built; items keeps that same list for getView. Rows are inflated
     * from calllog_list_row only when the list view offers no view to reuse.
     */
    private class CallLogAdapter<T extends CallLogEntry> extends ArrayAdapter<T> {

	    private List<T> items;

	    public CallLogAdapter(Context context, int resourceId, List<T> items) {
	        super(context, resourceId, items);
	        this.items = items;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;

	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.calllog_list_row, null);
	        }
	        
	        CallLogEntry p = items.get(position);

	        if (p != null) {
	        	
	        	ImageView call_flag_icon;
	        	
	        	try {
			    	call_flag_icon = ((ImageView) v.findViewById(R.id.imgCallFlag));
			    	
			    	// An empty nation code shows the bundled flag_kr drawable; any other code
			    	// loads the asset flag_<code>.png, so code "jp" reads flag_jp.png. The code
			    	// must not be null. A missing asset raises IOException, and the catch below
			    	// then skips the name, number, date and time of this row.
			    	if (p.getNationCode().equals("")) {
			    		call_flag_icon.setImageResource(R.drawable.flag_kr);
			    	} else {
			    		InputStream buffer = assets.open("flag_"+p.getNationCode()+".png");
			    		Bitmap bitmap = BitmapFactory.decodeStream(buffer);
			    		buffer.close();
			    		call_flag_icon.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
			    	}
			    	
		        	TextView tt = (TextView)v.findViewById(R.id.txtName);
		        	if (tt != null) {
		        		String name;
		        		
		        		// A null or empty name falls back to the number.
		        		if (p.getName() == null || p.getName().equals(""))
		        			name = PhoneHelper.formatPhoneNumber(p.getNumber());
		        		else
		        			name = p.getName();
		        		
		        		tt.setText(name);
		        	}
	
		            tt = (TextView)v.findViewById(R.id.txtDn);
		            if (tt != null) {
		            	String dn = PhoneHelper.formatPhoneNumber(p.getNumber());
		            	
		            	tt.setText(dn);
		            }

		            tt = (TextView)v.findViewById(R.id.txtRegDate);
		            if (tt != null) {
		            	// The date string must have at least 19 characters: characters 0 to 9 fill
		            	// the date field and 11 to 18 the time field, while character 10 is not
		            	// shown.
		            	tt.setText(p.getDate().substring(0, 10));
		            }

		            tt = (TextView)v.findViewById(R.id.txtRegTime);
		            if (tt != null) {
		            	tt.setText(p.getDate().substring(11, 19));
		            }
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
	            
	        }

	        return v;
	    }
	}
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView; rootView and sharedView still point at the emptied tree
        // afterwards.
        unbindDrawables(rootView);
    }
}
