/*
 * Lists the push messages stored in PushDatabase and lets the user turn push reception on or off
 * at the server. Tapping a row opens a dialog with the message, plus a Move button when the
 * message has a URL. The switch sends startPushFlag through a RechargeRequester created on first
 * use, and turning it off asks for confirmation first. allowPush carries the requested value from
 * the click to the reply. The stored flag in PreferenceStore changes only when reply 2021 reports
 * "0000"; a transport error puts the switch back to the stored flag.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/*
 * 푸시 목록 화면
 */
public class PushListActivity extends Activity
{
	/**
	 * Static handle used as the dialog context and checked for null in the reply callbacks;
	 * cleared in onDestroy.
	 */
	private static PushListActivity	instance;
	
	private Button backButton;
	private Switch pushSwitch;

	private PreferenceStore		settings = null;

	private Helper			dialogHelper	= null;
	
	private RechargeRequester	passwdRequest	= null;
	
	/**
	 * The value last requested by the switch; the 2021 reply reads it to choose which flag to
	 * store and which toast to show.
	 */
	private boolean				allowPush		= true;	

	private ListView			listView;
	
	/**
	 * Kept in a field so the Move button's listener, which runs later, reads the message that
	 * opened the dialog.
	 */
	private PushMessage			selectedPush;
	
	private void addPush(List<PushMessage> pushList, 	String fcmSeq, String title, String msg, String urlSrc, 
																						String clickAction, String regDate, String extra01, String extra02) {
		PushMessage pushMessage = null;
		
		// A null list is rejected at once with a NullPointerException carrying its own message.
		if (pushList==null) throw new NullPointerException("pushList Error");
		pushMessage = new PushMessage(fcmSeq, title, msg, urlSrc, clickAction, regDate, extra01, extra02);

		pushList.add(pushMessage);
	}

	/**
	 * Opens the database and copies each row from getAllPushes into a PushMessage, reading columns
	 * 0 to 7 in the constructor's order. It then closes the cursor and the database.
	 */
	private List<PushMessage> loadPushList() {
		List<PushMessage> pushList = new ArrayList<PushMessage>();
		PushDatabase pushDb = new PushDatabase(getApplicationContext());
		Cursor c;
		
		pushDb.open();

		c = pushDb.getAllPushes();
		
		// On an empty cursor isAfterLast is already true, so the loop runs zero times and an empty
		// list is returned.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			addPush(pushList, c.getString(0), c.getString(1), c.getString(2), 
												c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7));
			c.moveToNext();
		}
		
		c.close();
		pushDb.close();
		
		return pushList;
	}

	public void showPushList() {
		List<PushMessage> pushList = loadPushList();
		
		// Each call builds a new adapter from a fresh database read, so calling it again reloads
		// the list.
		PushListAdapter<PushMessage> adapter = new PushListAdapter<PushMessage>(this, R.layout.push_list_row, pushList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			     public void onItemClick(AdapterView<?> parentView, View selectedView, int position, long id) {
			    	 selectedPush = (PushMessage) parentView.getItemAtPosition(position);
			    	 AlertDialog.Builder builder = new AlertDialog.Builder(instance);
					 builder.setCancelable(true);
					 builder.setTitle(Html.fromHtml("<font color='#000000'>" + selectedPush.getTitle() + "</font>"));
					 // Newlines become <br/> because Html.fromHtml would otherwise turn them into
					 // plain spaces.
					 builder.setMessage(Html.fromHtml("<font color='#000000'>" + selectedPush.getMsg().replace("\n", "<br/>") + "</font>"));

					 // The Move button appears only for a non-null, non-empty URL, which it opens
					 // with an ACTION_VIEW intent.
					 if(selectedPush.getUrlSrc() != null && !selectedPush.getUrlSrc().equals("")) {
						builder.setNegativeButton(R.string.btnMove, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedPush.getUrlSrc()));
								startActivity(i);
							}
						});
					 }
					 // OK only dismisses the dialog.
					 builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
			     }
			});
	}

	private ResultListener resultListener = new ResultListener()
	{
		public void onResult(int requestCode, String message, final int replyCode, final Object result)
		{
			Log.e("PushListActivity", ">>> CODE["+ requestCode +"] REQ_ID["+ replyCode +"]");

			// Only 2021, the push setting reply, is handled.
			switch (replyCode)
			{
				/*
				 * 푸시 수신 설정
				 */
				case 2021:
				{
					Memo pushFlagResult = ((QuotaInfoHolder)result).getPushFlagResult();
					if(null == instance)		return;

					// On "0000" the stored flag follows allowPush and a toast confirms it. Any
					// other result leaves the flag unchanged and shows a non-cancelable dialog
					// whose OK closes the screen.
					if (pushFlagResult.getResult().equals("0000"))
					{
						if(allowPush)
						{
							settings.setPushFlag(true);
							Toast.makeText(PushListActivity.this, getResources().getString(R.string.tst_push_allow), Toast.LENGTH_SHORT).show();
						}
						else
						{
							settings.setPushFlag(false);
							Toast.makeText(PushListActivity.this, getResources().getString(R.string.tst_push_block), Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setCancelable(false);
						builder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						builder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
						DialogInterface.OnClickListener clickOk = new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						};
						builder.setNeutralButton(R.string.btnOk, clickOk);

						builder.show();
					}
				}
				break;

			}
		}

		public void onError(int replyCode, int errorCode)
		{
			Log.e("PushListActivity", "??? ERR_CODE["+ errorCode +"]");
			if(null == instance)		return;

			// The request failed, so the switch goes back to the stored flag.
			pushSwitch.setChecked(settings.isPushFlag());

			Toast toastMsg = null;
			// Codes -1, -2 and -3 each have their own message. Any other code shows the generic
			// message with the code appended; for example, -5 shows that text followed by
			// ERR_CODE[-5].
			if (errorCode==-1)
			{
				toastMsg = Toast.makeText(instance, getString(R.string.tstErrExcptCode), Toast.LENGTH_SHORT);
			}
			else if (errorCode==-2)
			{
				toastMsg = Toast.makeText(instance, getString(R.string.tstNoUsimCode), Toast.LENGTH_SHORT);
			}
			else if (errorCode==-3)
			{
				toastMsg = Toast.makeText(instance, getString(R.string.tstErrDupCode), Toast.LENGTH_SHORT);
			}
			else
			{
				toastMsg = Toast.makeText(instance, getString(R.string.tstErrExcptCode)+"ERR_CODE["+ errorCode +"]", Toast.LENGTH_SHORT);
			}
			toastMsg.show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		instance = this;
		
		/*
		 * alloc modules
		 */
		if (dialogHelper == null) dialogHelper = new Helper(instance);
		dialogHelper.applyLocale();
		
		settings = new PreferenceStore(instance);

		/*
		 * UI stuffs
		 */
		setContentView(R.layout.push_list);

		backButton = (Button)findViewById(R.id.btnBack);
		pushSwitch = (Switch)findViewById(R.id.swPushChk);

		listView = (ListView)findViewById(R.id.listPush);

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Starts from the stored flag, which changes only on a successful reply, so the switch
		// opens in the last confirmed state.
		pushSwitch.setChecked(settings.isPushFlag()); 
		pushSwitch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The switch has already toggled when onClick runs, so isChecked is the state the
				// user asked for.
				allowPush = pushSwitch.isChecked();
				// Turning push off needs confirmation: OK sends the request, while Cancel resets
				// allowPush to true, rechecks the switch and sends nothing. Turning push on sends
				// at once.
				if(!allowPush)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(instance);
					builder.setCancelable(false);
					builder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
					builder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.push_block_info).replace("\n", "<br/>") + "</font>"));
					builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (passwdRequest == null) passwdRequest = new RechargeRequester(instance, resultListener);

							passwdRequest.startPushFlag(allowPush);
						}
					});
					builder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							allowPush = true;
							pushSwitch.setChecked(allowPush);

						}
					});
					builder.show();
				}
				else
				{
					if (passwdRequest == null) passwdRequest = new RechargeRequester(instance, resultListener);

					passwdRequest.startPushFlag(allowPush);
				}
			}
		});
		
		// A failure while loading the list is only logged, so the screen still opens with a
		// working switch and an empty list.
		try {
			showPushList();
		}
		catch (Exception e) {
			Log.e("PushListActivity", "??? Exception ["+e.toString()+"]");
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		listView = null;
		// Cleared so that replies arriving after this point return before touching settings or
		// dialogs.
		instance = null;
		
		if (VnsActivity.getInstance()!=null) VnsActivity.getInstance().clearPendingCode();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (VnsActivity.getInstance()!=null) VnsActivity.getInstance().clearPendingCode();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Records this screen as pending while it is not visible; onResume and onDestroy clear it
		// again.
		if (VnsActivity.getInstance()!=null) VnsActivity.getInstance().setPendingCode("pushListActivity");
	}


	/**
	 * Binds each PushMessage to a push_list_row showing its title, shortened date and message
	 * text.
	 */
	private class PushListAdapter<T extends PushMessage> extends ArrayAdapter<T>
	{
	    private List<T>		items;

	    public PushListAdapter(Context context, int textViewResourceId, List<T> items)
	    {
	            super(context, textViewResourceId, items);
			this.items = items;
	    }
	    

		@Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
			View v = convertView;
			// Reuses convertView when the ListView supplies one and inflates the row layout only
			// otherwise.
			if (v == null)
			{
			    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.push_list_row, null);
			}

			PushMessage instant = items.get(position);
			if (instant != null)
			{
				// Each view is looked up by id and filled only if the row layout contains it.
				TextView title = (TextView)v.findViewById(R.id.txtTitle);
				if (title != null) title.setText(instant.getTitle());
				
				TextView regDate = (TextView)v.findViewById(R.id.txtRegDate);
				// Drops the first five characters of the stored date; a value of 0123456789 is
				// shown as 56789.
				if (regDate != null) regDate.setText(instant.getRegDate().substring(5));

				TextView msg = (TextView)v.findViewById(R.id.txtMsg);
				if (msg != null) msg.setText(instant.getMsg());
			}
			return v;
	    }
	    
	}

}
