/*
 * Lists eight languages with flag images and a check mark, and lets the user pick one.
 * buildLangItems checks the row for the stored language and sets selectedLang, and row taps move
 * the single check and recompute selectedLang through mapLangCode. Tapping the choose layout saves
 * selectedLang and reapplies the locale. During first setup it then opens NationListActivity with
 * NATION_TYPE "M"; otherwise it sends a language-change request whose reply, or any error other
 * than -3, closes the screen and selects tab 0. onStop registers "LangListActivity" as
 * VnsActivity's pending code, and onResume and onDestroy clear it.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LangListActivity extends Activity {
	private static LangListActivity instance = null;

	private PreferenceStore prefs = null;
	private RechargeRequester requester = null;
	private ListView listView;
	private LinearLayout chooseLayout;
	private List<SessionInfo> langItems = null;
	private Button backButton;
	private AssetManager assets;
	private Helper helper = null;

	/**
	 * Holds a language code from mapLangCode, not a list position; the default 1 is the code for
	 * row 0.
	 */
	private int selectedLang = 1;

	public static LangListActivity getInstance() {
		if (instance == null) {
			return null;
		}

		return instance;
	}

	private List<SessionInfo> buildLangItems() {
		langItems = new ArrayList<SessionInfo>();

		langItems.add(new SessionInfo(getResources().getString(R.string.lang_0), "lang_kr", false));
		langItems.add(new SessionInfo(getResources().getString(R.string.lang_1), "lang_us", false));
		langItems.add(new SessionInfo(getResources().getString(R.string.lang_2), "lang_jp", false));
		langItems.add(new SessionInfo(getResources().getString(R.string.lang_3), "lang_cn", false));
		langItems.add(new SessionInfo(getResources().getString(R.string.lang_4), "lang_vn", false));
		langItems.add(new SessionInfo(getResources().getString(R.string.lang_5), "lang_ph", false));
		langItems.add(new SessionInfo(getResources().getString(R.string.lang_6), "lang_ru", false));
		langItems.add(new SessionInfo(getResources().getString(R.string.lang_7), "lang_es", false));

		// The same index picks the checked row and, through mapLangCode, the starting
		// selectedLang, so the two agree on screen entry.
		langItems.get(helper.mapLocaleIndex(prefs.getLang())).setSelected(true);
		selectedLang = mapLangCode(helper.mapLocaleIndex(prefs.getLang()));

		return langItems;
	}

	/**
	 * Converts a list position to the stored language code; for example, position 2 (the lang_jp
	 * row) gives 10. Position 0 and any unlisted position give 1. Positions 8 and 9 have codes,
	 * but the list built here has only eight rows, so taps yield 0 to 7.
	 */
	public int mapLangCode(int index) {
		int langCode = 1;

		switch (index) {
		case 1:
			langCode = 2;
			break;
		case 2:
			langCode = 10;
			break;
		case 3:
			langCode = 4;
			break;
		case 4:
			langCode = 9;
			break;
		case 5:
			langCode = 11;
			break;
		case 6:
			langCode = 5;
			break;
		case 7:
			langCode = 12;
			break;
		case 8:
			langCode = 13;
			break;
		case 9:
			langCode = 14;
			break;

		case 0:
		default:
			langCode = 1;
			break;
		}

		return langCode;
	}

	public void setupAdapter() {

		LangAdapter<SessionInfo> adapter = new LangAdapter<SessionInfo>(this,
				R.layout.lang_list_row, langItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				try {
					// Visits every row so exactly one stays selected. The set() calls write back
					// the same object.
					for (int i = 0; i < parent.getCount(); i++) {
						if (i == position) {
							langItems.get(position).setSelected(true);
							langItems.set(i, langItems.get(i));

							selectedLang = mapLangCode(i);
						} else {
							langItems.get(i).setSelected(false);
							langItems.set(i, langItems.get(i));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				((LangAdapter<SessionInfo>) parent.getAdapter())
						.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		prefs = new PreferenceStore(this);
		helper = new Helper(this);
		assets = instance.getAssets();

		setContentView(R.layout.lang_list);

		if (helper == null) {
			helper = new Helper(this);
		}

		helper.applyLocale();

		listView = (ListView) findViewById(R.id.listLang);
		backButton = (Button) findViewById(R.id.btnBack);

		// 페이지 이동
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Hidden during first setup, so the user can only leave this screen by choosing a
		// language.
		backButton.setVisibility(prefs.isFirstSetup() ? View.GONE : View.VISIBLE);

		// A failure while building the list or the adapter is caught here, and setup continues
		// with the choose button.
		try {
			langItems = buildLangItems();
			setupAdapter();
		} catch (Exception e) {

		}

		chooseLayout = (LinearLayout) findViewById(R.id.loChoose);
		chooseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				prefs.setLang(selectedLang);

				if (helper == null) {
					helper = new Helper(instance);
				}
				helper.applyLocale();

				// First setup goes on to pick a nation; after setup, the change is sent to the
				// server instead.
				if (prefs.isFirstSetup()) {
					Intent intent = new Intent(LangListActivity.this, NationListActivity.class);
					intent.putExtra("NATION_TYPE", "M");
					startActivity(intent);
				} else {
					if (requester == null) {
						requester = new RechargeRequester(instance, resultListener);
					}

					requester.startLangChange();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		listView = null;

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
		// Marks this screen as pending in VnsActivity while it is in the background; onResume and
		// onDestroy clear the mark.
		if (VnsActivity.getInstance() != null) {
			VnsActivity.getInstance().setPendingCode("LangListActivity");
		}
	}

	private ResultListener resultListener = new ResultListener() {
		@Override
		public void onResult(int requestCode, String message, int replyCode,
							 Object result) {

			switch (replyCode) {
				// 2008 is the language change reply; its result code is not checked, so any reply closes
				// the screen and selects tab 0.
				case 2008:
					CreditInfoHolder langChangeHolder = (CreditInfoHolder) result;
					TokenHolder langChangeResult;

					langChangeResult = langChangeHolder.getLangChangeResult();

					if (instance != null) {
						// the result code does not change what happens next
						langChangeResult.getResult().equals("0000");
						finish();

						VnsFragment.getInstance();
						VnsFragment.tabs.getTabAt(0).select();
					}
					break;
			}
		}

		@Override
		public void onError(int replyCode, int errorCode) {
			// A -3 error keeps the screen open with a toast; any other error leaves it exactly as
			// a reply does.
			if (errorCode == -3) {
				Toast.makeText(instance, R.string.tstErrDupCode, 2000).show();
			} else {
				finish();

				VnsFragment.getInstance();
				VnsFragment.tabs.getTabAt(0).select();
			}
		}
	};

	private class LangAdapter<T extends SessionInfo> extends ArrayAdapter<T> {
		/**
		 * The same list object as langItems, so the selection flags set by the click listener show
		 * up on the next redraw.
		 */
		private List<T> items;

		public LangAdapter(Context context, int layoutResourceId, List<T> list) {
			super(context, layoutResourceId, list);

			this.items = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled row views are reused; a new row is inflated only when none is passed in.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.lang_list_row, null);
			}
			Drawable drawable;

			T data = items.get(position);
			if (data != null) {
				TextView text = (TextView) v.findViewById(R.id.txtLangName);
				if (text != null) {
					text.setText(data.getName());
				}
			}

			ImageView imgView = (ImageView) v.findViewById(R.id.imgNationFlag);

			// An empty code falls back to the built-in lang_kr drawable. Otherwise the flag is
			// read from assets as code plus ".png", for example "lang_jp.png". On IOException the
			// image view is left unchanged.
			if (data.getCode().equals("")) {
				imgView.setImageResource(R.drawable.lang_kr);
			} else {
				try {
					InputStream flagStream = assets.open(data.getCode() + ".png");
					Bitmap src = BitmapFactory.decodeStream(flagStream);
					flagStream.close();
					Resources res = getResources();
					drawable = new BitmapDrawable(res, src);

                    imgView.setImageDrawable(drawable);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			ImageView check = (ImageView) v.findViewById(R.id.chkLang);
			// The selected row shows the normal check icon and every other row the dimmed one.
			check.setImageResource(data.isSelected() ? R.drawable.ic_check_normal : R.drawable.ic_check_dim);

			return v;
		}
	}
}
