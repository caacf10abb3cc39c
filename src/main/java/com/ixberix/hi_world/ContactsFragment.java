/*
 * Lists the contacts stored in the nvs_contacts table, narrowed by the search box. onCreateView
 * applies the locale and shows either the content or the empty layout, depending on
 * dataStore.isChkContacts. It also registers a text watcher that stores each edit in filter and
 * calls refreshList, and it loads the first list. refreshList reads every stored contact, keeps
 * those addIfMatches accepts and installs a new ContactsAdapter. Tapping a row turns a number that
 * starts with 82 into local form, puts it into the first VnsFragment tab's number field and
 * switches to that tab.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends Fragment{
    /**
     * Static and overwritten by each onCreateView; loadContacts, the adapter and the click handler
     * all depend on it.
     */
    private static Context context;
	public static View sharedView;
	private View rootView;
	
	private LinearLayout contentLayout;
	private LinearLayout emptyLayout;
	private TextView titleView;
	private ListView listView;
	private String filter = "";
    private EditText searchEdit;
    /**
     * Read both to pick the visible layout in onCreateView and as the stop condition of
     * titleUpdater.
     */
    private PreferenceStore dataStore;
    /**
     * Created only when null, so one instance serves every view this fragment creates.
     */
    private Helper helper;
    
    private AssetManager assets;
    
    private Thread updateThread = null;
    
	/**
	 * Loops until the contacts preference becomes true, setting titleView about once a second. The
	 * first pass (m = 0) shows contacts_title and every later pass shows calllog_title. An
	 * interrupted sleep leaves m unchanged, so the next pass repeats the same title, and it does
	 * not end the loop.
	 */
	private Runnable titleUpdater = new Runnable() {
        public void run() {
            int m = 0;
            while(!dataStore.isChkContacts()) {
            	if(m > 0) {
                    titleView.setText(getResources().getText(R.string.calllog_title));
            	} else {
                    titleView.setText(getResources().getText(R.string.contacts_title));
            	}
                
                Thread t = new Thread();
                try {
                    t.sleep(1000);
                    m++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    public ContactsFragment() {
        super();
    }

    public static ContactsFragment newInstance(String text) {

    	ContactsFragment f = new ContactsFragment();
        Bundle b = new Bundle();
        b.putString("ContactsFragment", text);

        f.setArguments(b);

        return f;
    }
    
	/**
	 * The same teardown as the call log list: it detaches background callbacks depth first and
	 * empties every ViewGroup except AdapterView, which rejects removeAllViews.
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
	 * Adds a ContactEntry when the trimmed filter is empty, or when HangulMatcher.matchesInitials
	 * accepts the name and the filter with all spaces removed. A null list throws
	 * NullPointerException.
	 */
	private void addIfMatches(List<ContactEntry> contactList,
			long contactId, String name, String number, String lastDate, String pNationCode) {
		if (contactList == null)
			throw new NullPointerException("contactList Error");
		
		boolean match = false;
		if (filter == null || !"".equals(filter.trim())) {
			if (HangulMatcher.matchesInitials(name.replace(" ", ""), filter.replace(" ", "")))
				match = true;
		} else {
			// An empty filter shows every entry
			match = true;
		}
		if (match)
			contactList.add(new ContactEntry(contactId, name, number, lastDate, pNationCode));
	}
	
	/**
	 * queryAll groups by name and number and sorts by name, so each name and number pair comes
	 * once, in alphabetical order. Columns are read by index in the order id, name, number,
	 * last_date, p_nation_code. The cursor is closed before the database.
	 */
	private List<ContactEntry> loadContacts() {
		// Create a new list
		List<ContactEntry> list = new ArrayList<ContactEntry>(); 
		
		ContactsDatabase db = new ContactsDatabase(context);
		db.open();
		
		Cursor contactCursor;
		contactCursor = db.queryAll();
		contactCursor.moveToFirst();
		
		while ( contactCursor.isAfterLast() == false ) {
			// add list
			addIfMatches(list, contactCursor.getLong(0), contactCursor.getString(1), 
					     contactCursor.getString(2), contactCursor.getString(3), contactCursor.getString(4));
			contactCursor.moveToNext();
		}
		
		contactCursor.close();
		db.close();
		
		return list;
	}

    /**
     * Needs listView from onCreateView.
     */
    public void refreshList() {
    	
        // Create the ArrayAdapter
        List<ContactEntry> contactList = loadContacts();

        ContactsAdapter<ContactEntry> contactAdapter = 
        		new ContactsAdapter<ContactEntry>(context, R.layout.contacts_list_row, contactList);

        listView.setAdapter(contactAdapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
            		AdapterView<?> parent, View view, int position, long id) {
            	
                ContactEntry contact = (ContactEntry) parent.getItemAtPosition(position);
                // Starts as the stored number and changes only for the two prefixes checked below.
                String dial_min = contact.getNumber();
                
            	TextView textView = (TextView) VnsFragment.getInstance().
            			tabItems.get(0).getFragment().getView().findViewById(R.id.txtPhoneNumber);
            	
            	// Turn numbers with the 82 country code into local form
            	if (contact.getNumber().length() >= 3) {
            		if (contact.getNumber().substring(0, 2).equals("82")) {
            			if (contact.getNumber().substring(2, 3).equals("0"))
            				dial_min = dial_min.substring(2);
            			else
            				dial_min = "0" + dial_min.substring(2);
            		} else if (contact.getNumber().substring(0, 3).equals("+82")) {
            			if (contact.getNumber().startsWith("0", 3))
            				dial_min = dial_min.substring(3);
            			else
            				dial_min = "0" + dial_min.substring(3);
            		}
            	}
            	
				textView.setText(PhoneHelper.formatPhoneNumber(dial_min));
				textView.setTextSize(30f);
				
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				
		    	VnsFragment.getInstance();
		    	VnsFragment.tabs.getTabAt(0).select();
		    	// This fires the text watcher, which empties the filter and reloads every contact.
		    	searchEdit.setText("");
            }
        });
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
    	rootView = inflater.inflate(R.layout.frgm_contacts_list, container, false);
    	rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	sharedView = rootView;
    	context = getActivity();
    	dataStore = new PreferenceStore(context);
    	assets = context.getAssets();
    	
    	if (helper == null) {
    		helper = new Helper(context);
    	}
    	
    	// The locale is applied before any view is looked up or any list text is loaded.
    	helper.applyLocale();
    	
        contentLayout = (LinearLayout) rootView.findViewById(R.id.loContactsShow);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.loContactsNone);
        listView = (ListView) rootView.findViewById(R.id.listContacts); 
        searchEdit = (EditText) rootView.findViewById(R.id.edtSearch);
        titleView = (TextView) rootView.findViewById(R.id.txtContactsNoData);

        // The chosen layout depends only on the preference; the list below is loaded in both
        // cases.
        if (dataStore.isChkContacts()) {
        	contentLayout.setVisibility(View.VISIBLE);
        	emptyLayout.setVisibility(View.GONE);
        } else {
        	contentLayout.setVisibility(View.GONE);
        	emptyLayout.setVisibility(View.VISIBLE);
        }
            
        // Exceptions while wiring the watcher or loading the first list are only logged, and the
        // view is still returned.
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
     * Wraps the list refreshList built and inflates contacts_list_row only when no recycled view
     * is offered.
     */
    private class ContactsAdapter<T extends ContactEntry> extends ArrayAdapter<T> {

	    private List<T> items;

	    public ContactsAdapter(Context context, int resourceId, List<T> items) {
	        super(context, resourceId, items);
	        this.items = items;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;

	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.contacts_list_row, null);
	        }
	        
	        ContactEntry p = items.get(position);

	        if (p != null) {
	        	TextView tt = (TextView)v.findViewById(R.id.txtName);
	        	if (tt != null) {
	        		tt.setText(p.getName());                            
	        	}

	            tt = (TextView)v.findViewById(R.id.txtNumber);
	            // A null number blanks the number field instead of formatting it.
	            if (tt != null && p.getNumber() != null) {
	            	tt.setText(PhoneHelper.formatPhoneNumber(p.getNumber()));
	            } else {
	            	tt.setText("");
	            }
	        }

        	ImageView call_flag_icon;
        	
        	try {
		    	call_flag_icon = ((ImageView) v.findViewById(R.id.imgNationFlag));
		    	// Every row loads the asset flag_<nation code>.png, so code "de" reads
		    	// flag_de.png, with no fallback drawable. A missing asset raises IOException,
		    	// which is printed and leaves the ImageView with the image it already had; for a
		    	// recycled row that is the previous row's flag.
		    	InputStream buffer = assets.open("flag_"+p.getNationCode()+".png");
		    	Bitmap bitmap = BitmapFactory.decodeStream(buffer);
		    	buffer.close();
		    	
		    	call_flag_icon.setImageBitmap(bitmap);
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
	        return v;
	    }
	}
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the view tree after super.onDestroyView; rootView and sharedView keep pointing
        // at it.
        unbindDrawables(rootView);
    }
}
