/*
 * Hosts the home screen. On creation it reads push message extras from the launching intent,
 * applies the locale, shows an event popup while the stored popup day is later than today, and
 * shows an alert for a push message the push database counts as unviewed. The alert's buttons open
 * a URL, switch tabs or open recharge history, and send a push check through a lazily created
 * RechargeRequester. A VnsFragment is then placed in the container. Back leaves only when
 * helper.isRecentlyMarked is true.
 */
package com.ixberix.hi_world;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

public class VnsHomeActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    private Context context;
    private Fragment contentFragment = null;

    private PreferenceStore prefs;
    private Helper helper;

    private OpenPopupDialog popup;

    /**
     * Push extras from the launching intent; onCreate turns missing fcmSeq, urlSrc and clickAction
     * into empty strings, while title and msg keep null.
     */
    private String fcmSeq          = "";
    private String title           = "";
    private String msg             = "";
    private String clickAction     = "";
    private String urlSrc          = "";

    /**
     * Built on the first OK tap and reused afterwards; its listener ignores both errors and
     * results.
     */
    private RechargeRequester receiptSender;
    private ResultListener receiptListener = new ResultListener() {
        @Override
        public void onError(int replyCode, int errorCode) {
        }

        @Override
        public void onResult(int requestCode, String message, int replyCode, Object data) {
        }
    };

    /**
     * Wired into the popup by showPopup, so popup is set whenever this runs.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the event page and stores today as the popup day. maxDay then equals today, so
            // the event popup check in onCreate no longer passes.
            startActivity(new Intent(context, EventPuActivity.class));
            prefs.setEventPopupDay(helper.getToday());
            popup.cancel();
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popup.cancel();
        }
    };


    /**
     * Sizes the shown popup against a 360 by 615 reference screen, multiplying before dividing to
     * keep integer precision: a 1080 by 1920 screen gives 1080*350/360 = 1050 wide and
     * 1920*400/615 = 1248 high.
     */
    private void showPopup() {
        final int maxWidth = 350;
        final int maxHeight = 400;

        popup = new OpenPopupDialog(context, "VnsHomeActivity", confirmListener, cancelListener,
                getResources().getString(R.string.popup_info));
        popup.show();

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        int popupWidth = (width * maxWidth) / 360;
        int popupHeight = (height * maxHeight) / 615;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(popup.getWindow().getAttributes());
        params.width = popupWidth;
        params.height = popupHeight;
        params.gravity = Gravity.CENTER;
        popup.getWindow().setAttributes(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Back is consumed with a toast unless helper.isRecentlyMarked is true, in which case the
     * VnsActivity instance is also finished before the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (helper.isRecentlyMarked()) {
            if(VnsActivity.getInstance() != null) {
                VnsActivity.getInstance().finish();
            }

            super.onBackPressed();
        }
        else {
            Toast.makeText(this, R.string.back_string, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return  true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the listeners and dialogs built later, which need a Context outside this
        // method.
        this.context = this;

        Intent intent = getIntent();
        fcmSeq          = intent.getStringExtra("FCM_SEQ");
        title           = intent.getStringExtra("TITLE");
        msg             = intent.getStringExtra("MSG");
        urlSrc          = intent.getStringExtra("URL_SRC");
        clickAction     = intent.getStringExtra("CLICK_ACTION");

        if (fcmSeq       == null) {
            fcmSeq       = "";
        }
        if (urlSrc       == null) {
            urlSrc       = "";
        }
        if (clickAction       == null) {
            clickAction       = "";
        }

        Log.e("VnsHomeActivity", ">>> fcm_seq      [" + fcmSeq + "]");
        Log.e("VnsHomeActivity", ">>> data_title   [" + title + "]");
        Log.e("VnsHomeActivity", ">>> data_msg     [" + msg +  "]");
        Log.e("VnsHomeActivity", ">>> url_src      [" + urlSrc +  "]");
        Log.e("VnsHomeActivity", ">>> click_action [" + clickAction +  "]");

        // 이벤트 팝업 제어를 위한 PreferenceStore 객체 생성
        prefs = new PreferenceStore(context);

        helper = new Helper(context);
        if (helper == null) {
            helper = new Helper(context);
        }

        helper.applyLocale();

        setContentView(R.layout.vns_home);

        // Both values are parsed as integers, so a non-numeric stored day or today throws here.
        // Confirming the popup stores today, which stops it from showing again because the test
        // needs strictly greater.
        int maxDay = Integer.parseInt(prefs.getEventPopupDay());
        int today = Integer.parseInt(helper.getToday());

        // 이벤트 팝업
        if (maxDay > today) {
            showPopup();
        }

        // (1) 팝업
        if (!fcmSeq.equals("")) {
            PushDatabase pushDb = new PushDatabase(this);
            pushDb.open();
            // The loop keeps the first column of the last row, which is the count when the query
            // returns one row; no rows leaves 0.
            Cursor cursor = pushDb.countUnviewed(fcmSeq);
            cursor.moveToFirst();

            int count = 0;
            while (cursor.isAfterLast() == false) {
                count = cursor.getInt(0);
                Log.e("test dev", "VnsHomeActivity count[" + count + "]");

                cursor.moveToNext();
            }
            cursor.close();
            pushDb.close();

            // 처리할 팝업 메시지가 있는 경우
            if (count > 0) {
            // The message is marked viewed before the dialog appears, so it is marked even if no
            // button is ever tapped.
            pushDb.open();
            pushDb.markViewed(fcmSeq);
            pushDb.close();

            // 팝업 처리
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDiagStyle);
            // Non-cancelable, so the dialog closes only through its buttons.
            builder.setCancelable(false);

            builder.setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"));

            if (msg != null) {
                // Newlines become <br> because fromHtml treats them as plain whitespace.
                builder.setMessage(Html.fromHtml("<font color='#000000'>" + msg.replace("\n", "<br>") + "</font>"));
            }

            // The move button appears only when there is a URL or a click action; when both are
            // set, the URL opens first and the action is then handled.
            if (!urlSrc.equals("") || !clickAction.equals("")) {
                builder.setNegativeButton(R.string.btnMove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!urlSrc.equals("")) {
                            try {
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSrc));
                                startActivity(webIntent);
                            } catch (ActivityNotFoundException e) {
                                Log.e("VnsHomeActivity", "??? ActivityNotFoundException[" + e.toString() + "]");
                                Toast.makeText(VnsHomeActivity.this, R.string.tst_err_url, Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (!clickAction.equals("")) {
                            // ACT_RECHAR selects tab index 3; ACT_HISTORY selects the same tab and
                            // also opens RecharHistActivity; any other action does nothing.
                            if(clickAction.equals("ACT_RECHAR")) {
                                if(VnsFragment.tabs != null) {
                                    VnsFragment.tabs.getTabAt(3).select();
                                }
                            }
                            else if( clickAction.equals("ACT_HISTORY")) {
                                if(VnsFragment.tabs != null) {
                                    VnsFragment.tabs.getTabAt(3).select();
                                }

                                Intent histIntent = new Intent(VnsHomeActivity.this, RecharHistActivity.class);
                                startActivity(histIntent);
                            }
                        }
                    }
                });
            }

            builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 전송 할 상태 object 생성
                    if (receiptSender == null) {
                        receiptSender = new RechargeRequester(context, receiptListener);
                    }

                    // Sends the push check for this message's fcmSeq.
                    receiptSender.startPushCheck(fcmSeq);
                }
            });

                builder.show();
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        contentFragment = new VnsFragment();
        // replace removes whatever fragment the container holds, so a recreated activity ends up
        // with a single new VnsFragment.
        transaction.replace(R.id.container, contentFragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
