/*
 * Hosts the app's five main tabs in a ViewPager with a TabLayout and refreshes a tab when the user
 * pages to it. onCreate records the instance, applies the locale and builds tabItems.
 * onViewCreated wires pager, adapter and tabs, sizes the tab bar from the screen height and gives
 * each tab its custom view. Paging to the first tab starts a balance check through a lazily
 * created RechargeRequester, whose reply resultListener writes into HomeFragment's
 * remaining-minutes text and PreferenceStore. Pager, adapter and tab layout are static fields
 * shared by every instance.
 */
package com.ixberix.hi_world;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VnsFragment extends Fragment {

	/**
	 * Latest instance to run onCreate; getInstance returns it, or null before any has run.
	 */
	private static VnsFragment		instance;
	public static ViewPager 		pager;
	public static TabPagerAdapter 	adapter;
	public static TabLayout 		tabs;
	
	public List<TabItem> 			tabItems = new ArrayList<TabItem>();
	
	private FragmentTransaction 	ft;
	
	/**
	 * Custom tab views by tab position; onViewCreated indexes it by tab index, so its length must
	 * match the five entries of tabItems.
	 */
	private int[] 	tabLayouts = new int[]{
			R.layout.tab_home,
			R.layout.tab_contacts,
			R.layout.tab_calllog,
			R.layout.tab_rechar,
			R.layout.tab_setup
	};
	
	private PreferenceStore 			prefStore = null;
	/**
	 * Created on the first visit to page 0 and reused, so later balance checks share its
	 * one-request-at-a-time guard.
	 */
	private RechargeRequester		requestManager = null;
	private Helper				helper = null;
	
    public static VnsFragment getInstance() {
        if (instance == null) {
            return null;
        }
        return instance;
    }
	
    /**
     * Order matters: onPageSelected casts by position (0 HomeFragment, 2 CallLogFragment, 3
     * RecharFragment, 4 SetupFragment), and resultListener reads HomeFragment at index 0.
     */
    private void addTabs() {
		
		tabItems.add(0, new TabItem("\u00f9\ufffd\ufffd\u00b0", HomeFragment.newInstance("")));
		tabItems.add(1,	new TabItem("\ufffd\u03b9\ufffd\u00b0", ContactsFragment.newInstance("")));
        tabItems.add(2, new TabItem("\ufffd\ufffd\ufffd\ufffd\u00b0", CallLogFragment.newInstance("")));
		tabItems.add(3,	new TabItem("\ufffd\u05f9\ufffd\u00b0", RecharFragment.newInstance("")));
		tabItems.add(4,	new TabItem("\ufffd\u067c\ufffd\ufffd\ufffd\u00b0", SetupFragment.newInstance("")));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 203 brings the user back to the first tab, if the tab layout exists.
        if (resultCode == 203) {
            if (tabs != null) {
                tabs.getTabAt(0).select();
            }
        }

    }
    
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before any view exists, so getInstance can return a fragment whose views are not yet
		// created.
		instance = this;
		prefStore = new PreferenceStore(getActivity());

		if (helper == null) {
			helper = new Helper(getActivity());
		}
		helper.applyLocale();
		
		// adding tabs to viewPager through the ArrayList<TabItem> tabItems
        addTabs();
	}
    
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vns_vpager, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return rootView;
	}

    @SuppressLint("NewApi")
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pager = (ViewPager) view.findViewById(R.id.viewPager);
        tabs = (TabLayout) view.findViewById(R.id.tabLayout);
    	
		adapter = new TabPagerAdapter(getFragmentManager(), tabItems);
		// Keeps all five pages alive when off screen, which the getView lookups in resultListener
		// rely on.
		pager.setOffscreenPageLimit(tabItems.size());
		pager.setAdapter(adapter);
        
        tabs.setupWithViewPager(pager);

		// Scales the tab bar to 50/641 of the screen height with integer division; a screen 1920
		// pixels high gives 96000 / 641 = 149 pixels.
		int px = (getResources().getDisplayMetrics().heightPixels * 50) / 641;

		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) tabs.getLayoutParams();
    	params.height = px;
    	tabs.setMinimumHeight(px);
    	tabs.setLayoutParams(params);
        
    	// After setupWithViewPager the tab count equals the adapter count. Each tab is selected in
    	// turn, and the later selection of tab 0 leaves the first tab active.
    	for (int i = 0; i < tabs.getTabCount(); i++) {
    		TabLayout.Tab tab = tabs.getTabAt(i);
    		
    		tab.setCustomView((RelativeLayout)LayoutInflater.from(getActivity()).inflate(tabLayouts[i], tabs, false));
    		
    		tab.select();
    	}
    	
    	// select first tab programatically
    	tabs.getTabAt(0).select();
    	
        // give the tab layout an elevation on API 21 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tabs.setElevation(10);

        // Attached after the initial tab selection, so opening the screen does not itself start a
        // balance check; only later page changes do.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	
        	@Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            	// Pages 0, 2, 3 and 4 each refresh in their own way; page 1 has no action.
            	switch (position) {
            	case 0:
            		
    				((HomeFragment)tabItems.get(position).getFragment()).showKoreaFlag();
    				
    				// If an earlier check is still running, startBalanceCheck refuses with
    				// onError(2006, -3), which resultListener shows as "N/A min free".
    				if (requestManager == null) {
    					requestManager = new RechargeRequester(getActivity(), resultListener);
    				}
    				requestManager.startBalanceCheck();
    				
            		break;
            		
            	case 2:
            		
            		CallLogFragment callLogFragment = (CallLogFragment)tabItems.get(position).getFragment();
    				// Any exception from refreshList is ignored, so the page change still
    				// completes.
    				try{
    					callLogFragment.refreshList();
    				} catch (Exception e) {
    					
    				}
            		break;
            		
            	case 3:
            		
            		RecharFragment rechargerFragment = (RecharFragment)tabItems.get(position).getFragment();
            		
            		// Detaching and reattaching destroys and recreates the fragment's view, so
            		// this page is rebuilt on every visit; page 4 does the same.
            		ft = getFragmentManager().beginTransaction();
					ft.detach(rechargerFragment).attach(rechargerFragment).commit();
					
            		break;
            		
            	case 4:
            		
            		SetupFragment setupFragment = (SetupFragment)tabItems.get(position).getFragment();
            		
                    ft = getFragmentManager().beginTransaction();
                    ft.detach(setupFragment).attach(setupFragment).commit();
					
            		break;
            	}
            }
        });

    	pager.postDelayed(new Runnable() {
			
			@Override
	        public void run() {
                                
	        }
	    }, 500);
    }

	private ResultListener resultListener = new ResultListener() {
		
		@Override
		public void onResult(int requestCode, String message, int replyCode, Object extra) {
			
			// Only balance replies (2006) are handled; other reply codes are ignored.
			if (replyCode == 2006) {
				
				BalanceResponseHolder holder = (BalanceResponseHolder) extra;
				ItemInfo balanceResponse = holder.getBalanceResponse();

                // Skips the update once the fragment is no longer added, where getString would
                // throw.
                if (isAdded()) {
                    TextView txtRemainMin = (TextView) ((HomeFragment)tabItems.get(0).getFragment()).getView().findViewById(R.id.txtRemainMin);
                    // Shown when the result is not "0000", and then PreferenceStore is not
                    // updated, or when the count is empty.
                    String remainMin = "0 min free";

                    if (balanceResponse.getResultCode().equals("0000")) {

                        prefStore.setRemainMin(balanceResponse.getRemainMin());

                        // Counts of 10000 or more show the unlimited label: "12000" gives the
                        // balance_unlimit text plus " min free", while "35" gives "35 min free".
                        if (!balanceResponse.getRemainMin().equals("")) {
                            // A remainMin value that is not numeric would throw NumberFormatException here.
                            if (Integer.parseInt(balanceResponse.getRemainMin()) >= 10000)
                                remainMin = getString(R.string.balance_unlimit) + " min free";
                            else
                                remainMin = balanceResponse.getRemainMin() + " min free";
                        }
                    }

                    txtRemainMin.setText(remainMin);
                }
			}
		}
		
		@Override
		public void onError(int replyCode, int errorCode) {
			
			Log.e("VnsFragment", new StringBuilder("ERR_CODE[").append(errorCode).append("]").toString());
			
			// A failed balance check, while this fragment is added, stores 0 and shows "N/A min free"
			// in place of the count, as HomeFragment does.
			if (replyCode == 2006 && isAdded()) {
				TextView txtRemainMin = (TextView) ((HomeFragment)tabItems.get(0).getFragment()).getView().findViewById(R.id.txtRemainMin);
				prefStore.setRemainMin("0");
				txtRemainMin.setText("N/A min free");
			}
		}
	};

}
