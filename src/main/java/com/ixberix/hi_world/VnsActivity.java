/*
 * Runs the app's launch sequence and then hands off to either the first-setup screens or the home
 * screen. onCreate stores the static instance and checks permissions, then startInit does a root
 * check. On a device that passes it, startInit starts three worker threads and a RechargeRequester
 * request that all run at the same time. The threads and the network callback share the public
 * done flags. Each posts an empty message to uiHandler, which opens LangListActivity on first
 * setup or VnsHomeActivity otherwise once the flags that mode needs are all true, and then
 * finishes this activity. Contacts are copied into a local table on a separate thread that never
 * blocks that hand-off.
 */
package com.ixberix.hi_world;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class VnsActivity extends Activity {

    /**
     * Set in onCreate before any setup starts; getInstance returns it so that callbacks and
     * threads can tell whether an activity exists before they post to uiHandler.
     */
    private static VnsActivity activeInstance = null;

    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult to recognise the
     * reply.
     */
    private static int permissionRequestCode = 1;

    private Thread initBackThread       = null;
    private Thread initContactsThread   = null;
    private Thread waitContactsThread   = null;
    private Thread fcmTokenThread       = null;

    /**
     * Worker threads and vnsCallback write these flags, and uiHandler and initContactsTask read
     * them. First setup waits for initDone, vnsInitDone and fcmTokenDone. Later runs wait for
     * initDone, netInitDone and vnsInitDone.
     */
    public boolean initDone      = false;
    public boolean netInitDone   = false;
    public boolean vnsInitDone   = false;
    public boolean fcmTokenDone  = false;

    /**
     * Holds the screen name given to setPendingCode; clearPendingCode sets it back to null.
     */
    String pendingCode = null;

    /**
     * Kept after startInit has registered contactObserver on it.
     */
    ContentResolver contentResolver = null;

    private ContactsReader contactLoader = null;

    private PreferenceStore preferences = null;
    private BasicInfo setupHelper        = null;
    private RechargeRequester vnsManager   = null;
    private NationDatabase nationDb     = null;
    private NationInfoDatabase nationInfoDb         = null;
    private ContactsDatabase contactDb   = null;
    private Helper deviceInfo         = null;
    private SmsRecord verInfo           = null;
    private DeviceUtils rootDetector         = null;

    /**
     * Copied from the launching intent in onCreate and forwarded to VnsHomeActivity.
     * getStringExtra returns null for a missing key, so after onCreate these can be null despite
     * the empty defaults.
     */
    private String fcmSeq    = "";
    private String title     = "";
    private String msg       = "";
    private String urlSrc    = "";
    private String clickAction = "";

    /**
     * Returns activeInstance, which is null until onCreate has run.
     */
    protected static VnsActivity getInstance() {
        if (VnsActivity.activeInstance == null)
            return null;
        else return VnsActivity.activeInstance;
    }

    /**
     * Creates the requester with vnsCallback on first use and starts the renew request;
     * vnsCallback receives the reply.
     */
    private void startVnsCheck() {

        if( vnsManager == null )
            vnsManager = new RechargeRequester(this, vnsCallback);

        vnsManager.startRenew();
    }

    /**
     * Relies on onCreate having set activeInstance and preferences, because the helpers are built
     * on the instance and the first branch reads preferences.
     */
    private void startInit() {

        setupHelper = new BasicInfo(VnsActivity.activeInstance);
        deviceInfo = new Helper( VnsActivity.activeInstance);
        rootDetector = new DeviceUtils();

        if( deviceInfo == null )
            deviceInfo = new Helper( VnsActivity.activeInstance);
        deviceInfo.applyLocale();

        boolean notRooted = rootDetector.isNotRooted();

        // Every later step depends on this check. On a rooted device only a non-cancelable dialog
        // appears, and its OK button finishes the activity, so no flag is ever set and uiHandler
        // never navigates.
        if( notRooted ){

            Log.e("VnsActivity", ">>> Not Rooting!!");

            // Fills in the phone number only when none has been stored yet.
            if( preferences.getTelnum().equals("") )
                setupHelper.updateTelnum();

            // Later runs start with the renew request. First setup sets the event popup a week
            // ahead, initialises the app code and VNS version, and then starts the VNS query
            // directly with a fixed tag instead of a control number.
            if (!preferences.isFirstSetup()) {
                startVnsCheck();
            } else {
                preferences.setEventPopupDay(Helper.getWeekLaterDate());

                setupHelper.initAppCode();
                setupHelper.initVnsVer();

                if (vnsManager == null)
                    vnsManager = new RechargeRequester(VnsActivity.activeInstance, vnsCallback);

                vnsManager.startVnsQuery("IOS1stRun!");
            }

            // These three threads run alongside the network request. initBackTask and fcmTokenTask
            // post to uiHandler when they finish; initContactsTask does not.
            initBackThread = new Thread(null, initBackTask, "InitBack");
            initBackThread.start();

            initContactsThread = new Thread(null, initContactsTask, "InitContacts");
            initContactsThread.start();


            fcmTokenThread = new Thread(null, fcmTokenTask, "FcmToken");
            fcmTokenThread.start();

            // The observer only records that contacts changed, and a later run of initContactsTask
            // resyncs when it sees that flag.
            contentResolver = this.getContentResolver();
            contentResolver.registerContentObserver(ContactsContract.RawContacts.CONTENT_URI,false,contactObserver);

        }
        else {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(VnsActivity.activeInstance);

            alt_bld.setCancelable(false);
            alt_bld.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
            alt_bld.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_rooting) + "</font>"));
            alt_bld.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VnsActivity.this.finish();
                }
            });
            alt_bld.show();
        }

    }

    public void setPendingCode(String screenName) {
        this.pendingCode = screenName;
    }

    public void clearPendingCode() {
        this.pendingCode = null;
    }

    /**
     * Each worker thread and network callback posts an empty message here; the handler re-reads
     * the flags and only moves on once the set needed for the current mode is complete. Because
     * every message re-checks the flags, extra messages before that point do nothing; after it the
     * activity is finishing and they are dropped.
     */
    @SuppressLint("HandlerLeak")
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            // uiHandler was created on the main thread at construction, so messages are handled
            // only after onCreate returns, which means the intent extras have been read by then.
            Activity i = VnsActivity.getInstance();
            if (i == null || i.isFinishing())
                return;
            else {
                Log.e("VnsActivity", ">>> init[" + initDone + "] init_net[" + netInitDone + "] init_vns[" + vnsInitDone + "]");
                if (preferences.isFirstSetup()) {
                    // First setup does not wait for netInitDone. It waits for fcmTokenDone
                    // instead, which fcmTokenTask sets even if no token appears, so a missing
                    // token delays this step by about two seconds at most.
                    if (!initDone || !vnsInitDone || !fcmTokenDone)
                        return;
                    Intent intent = new Intent(VnsActivity.this, LangListActivity.class);
                    startActivity(intent);

                }
                else {
                    // fcmTokenDone is not checked here, so the home screen can open while the
                    // token loop is still polling.
                    if (!initDone || !netInitDone || !vnsInitDone)
                        return;

                        Intent intent = new Intent(VnsActivity.this, VnsHomeActivity.class);

                        // Passes the notification fields from the launching intent through
                        // unchanged.
                        intent.putExtra("FCM_SEQ", fcmSeq);
                        intent.putExtra("TITLE", title);
                        intent.putExtra("MSG", msg);
                        intent.putExtra("URL_SRC", urlSrc);
                        intent.putExtra("CLICK_ACTION", clickAction);

                        startActivity(intent);

                    // Started on later runs after home has been requested; it refreshes the
                    // contacts tab once VnsFragment exists.
                    waitContactsThread = new Thread(null, waitContactsTask, "doWaitContacts");
                    waitContactsThread.start();

                }

                VnsActivity.this.finish();
            }

        }
    };

    /**
     * Handles replies to both the renew request and the VNS query. onResult marks netInitDone for
     * any reply code. A code other than 2001 or 2017 leaves vnsInitDone unset, so uiHandler keeps
     * waiting.
     */
    private ResultListener vnsCallback = new ResultListener() {
        @Override
        public void onError(int replyCode, int errorCode) {
            Log.e("VnsActivity", "??? PKT_ID[" + replyCode + "] ERR_CODE[" + errorCode + "]");
            // On first setup an error is final: the dialog closes the registration screens and
            // this activity. On later runs both network flags are forced true, so the launch
            // continues with the values already stored.
            if (preferences.isFirstSetup()) {
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(activeInstance);

                alt_bld.setCancelable(false);
                alt_bld.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                alt_bld.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.tstErrExcptCode) + "</font>"));

                alt_bld.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishRegistrationActivities();
                        finish();
                    }
                });
                alt_bld.show();
            }
            else {
                // Only error code -3 shows the duplicate-code toast before the launch continues.
                if (errorCode == -3)
                    Toast.makeText(activeInstance, R.string.tstErrDupCode, 2000).show();

                netInitDone = true;
                vnsInitDone = true;
                if (VnsActivity.getInstance() != null)
                    uiHandler.sendMessage(uiHandler.obtainMessage());

                Log.e("VnsActivity", ">>> [VnsNetworkError] netInit success!!");
            }
        }

        @Override
        public void onResult(int requestCode, String message, int replyCode, Object data) {

            netInitDone = true;

            Log.e("VnsActivity", ">>> [VnsResponse] netInit success!!");

            switch (replyCode) {

                case 2001:

                    // Reply 2001 must carry a CouponInfoHolder. The result is kept in verInfo
                    // because the 2017 branch later stores its VNS version.
                    CouponInfoHolder verHolder = (CouponInfoHolder) data;
                    verInfo = verHolder.getRenewResult();

                    if (activeInstance == null)
                        return;

                    // A result other than "0000" skips the version checks and counts the
                    // version step as done.
                    if (!verInfo.getResult().equals("0000")) {
                        vnsInitDone = true;
                        if (VnsActivity.getInstance() == null)
                            return;
                        uiHandler.sendMessage(uiHandler.obtainMessage());

                        return;

                    }

                    // When isVersionNotNewer rejects the registration date, the dialog opens this
                    // package's market page and finishes the activity without setting any flag, so
                    // the launch goes no further.
                    if (!deviceInfo.isVersionNotNewer(verInfo.getRegDate())) {
                        AlertDialog.Builder alt_bld = new AlertDialog.Builder(activeInstance);
                        alt_bld.setCancelable(false);
                        alt_bld.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alt_bld.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_ver_err_ret) + "</font>"));
                        alt_bld.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent lIntent = new Intent(Intent.ACTION_VIEW);
                                lIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(lIntent);
                                finish();
                            }
                        });
                        alt_bld.show();
                    }
                    else {

                        preferences.setOpenUrl(verInfo.getPopupUrl()); //open_url

                        // Example: stored "" with server "5" runs the query, stored "3" with
                        // server "5" runs it because 3 < 5, and stored "5" with server "5" takes
                        // the else branch. An empty server version never runs the query, and a
                        // non-numeric version throws NumberFormatException.
                        if (!verInfo.getVnsVer().equals("") && (preferences.getVnsVer().equals("") || Integer.parseInt(preferences.getVnsVer()) < Integer.parseInt(verInfo.getVnsVer()))) { //vns_ver

                            if (vnsManager == null)
                                vnsManager = new RechargeRequester(activeInstance, vnsCallback);

                            // vnsInitDone stays false until the reply to this query arrives; that
                            // reply then stores the new version taken from verInfo.
                            vnsManager.startVnsQuery(preferences.getControlNo());
                        }
                        else {
                            // The version is current, so the step counts as done and the account
                            // fields from the renew reply are cached.
                            vnsInitDone = true;

                            preferences.setRemainMin(verInfo.getRemainMin()); //remain_min
                            preferences.setIsoCode(verInfo.getIsoCode()); //iso_code
                            preferences.setLocalAccessNo(verInfo.getAccessNo()); //local
                            preferences.setBalanceAmt(verInfo.getBalanceAmt()); //balance_amt

                            if (VnsActivity.getInstance() == null)
                                return;
                            uiHandler.sendMessage(uiHandler.obtainMessage());

                        }
                    }

                    break;
                case 2017:

                    // Reply 2017 must carry a PlanInfoHolder.
                    ShopInfo vnsInfo = ((PlanInfoHolder) data).getVnsInfo();

                    if (activeInstance == null)
                        return;

                    // "0000" in the result field marks a usable nation list. Only then is the
                    // version stored and the list imported.
                    if (vnsInfo.getResult().equals("0000")) {

                        // Later runs reach this query only through the 2001 branch, so verInfo is
                        // already set. On first setup the version is stored only if a renew reply
                        // has already filled verInfo.
                        if (!preferences.isFirstSetup() || verInfo != null)
                            preferences.setVnsVer(verInfo.getVnsVer());

                        // A separate handle is opened just for the import and closed right after
                        // it.
                        nationInfoDb = new NationInfoDatabase(VnsActivity.this);
                        nationInfoDb.open();

                        nationInfoDb.importNations(vnsInfo);

                        nationInfoDb.close();
                    }

                    // On first setup the list must also report a positive VNS count. On
                    // later runs a valid status alone is enough.
                    if (vnsInfo.getResult().equals("0000") && (Integer.parseInt(vnsInfo.getVnsCount()) > 0 || !preferences.isFirstSetup())) {
                        // Because of the && order, getVnsCount is parsed only after the result
                        // matches, and a non-numeric count throws NumberFormatException.
                        vnsInitDone = true;
                        if (VnsActivity.getInstance() != null)
                            uiHandler.sendMessage(uiHandler.obtainMessage());
                    }
                    else {
                        // When this dialog is dismissed it closes the registration screens and
                        // this activity, leaving vnsInitDone false.
                        AlertDialog.Builder alt_bld = new AlertDialog.Builder(VnsActivity.activeInstance);

                        alt_bld.setCancelable(false);
                        alt_bld.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alt_bld.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_none_vns) + "</font>")); //접속코드 없음

                        alt_bld.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishRegistrationActivities();
                                finish();
                            }
                        });
                        alt_bld.show();
                    }
                    break;
            }
        }
    };

    /**
     * Registered on RawContacts in startInit. Any change only sets the contacts-update preference.
     */
    private ContentObserver contactObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            preferences.setContactsUpdate(true);
        }
    };

    /**
     * The loop body runs once, because it ends by setting initDone. The 3.5-second sleep comes
     * after the setup calls, so uiHandler cannot navigate earlier than that. An interrupt only
     * cuts the sleep short.
     */
    private Runnable initBackTask = new Runnable() {

        @Override
        public void run() {
            while (!initDone) {

                if (!initDone) {
                    // Stores a fixed app code before the other setup calls run.
                    preferences.setAppCode("2222");
                    setupHelper.logToken();
                    initNationDb();
                    setupHelper.updateVersionInfo();
                    setupHelper.updateMccMnc();
                    setupHelper.updateIsoCode();

                    try {
                        Thread.sleep(3500);
                    }
                    catch (Exception e) {
                    }
                    initDone = true;
                    Log.e("VnsActivity", ">>> doInitBack success!!");
                }
            }

            if (VnsActivity.getInstance() == null)
                return;

            uiHandler.sendMessage(uiHandler.obtainMessage());
        }
    };

    /**
     * Syncs contacts on first setup or when the observer flagged a change. The flag is cleared
     * before the sync, so a change made during the sync sets it again for a later launch.
     */
    private Runnable initContactsTask = new Runnable() {
        @Override
        public void run() {

            if( preferences.isFirstSetup() || preferences.isContactsUpdate() ) {
                preferences.setContactsUpdate(false);
                syncContacts();
            }

            // Polls every 200 ms. The only exit is when initDone, netInitDone and vnsInitDone are
            // all true; then it waits 500 ms and refreshes the contacts tab.
            while( true )
            {
                try { Thread.sleep(200); } catch(Exception e) {};

                if( initDone && netInitDone && vnsInitDone ) {
                    try { Thread.sleep(500); } catch(Exception e) {};

                    if (VnsFragment.getInstance() != null) {
                        // Assumes tab index 1 holds the ContactsFragment. Detaching and then
                        // attaching it makes the fragment rebuild its view with the new table
                        // contents.
                        ContactsFragment contactsFragment = (ContactsFragment) VnsFragment.getInstance().tabItems.get(1).getFragment();
                        VnsFragment.getInstance().getFragmentManager().beginTransaction().detach(contactsFragment).attach(contactsFragment).commit();
                    }
                    Log.e("VnsActivity", ">>> doInitContacts while Break!!");
                    break;
                }
            }

            // Marks the contacts step complete; onResume sets this back to false.
            preferences.setChkContacts(true);

            Log.e("VnsActivity", ">>> doInitContacts success!!");
        }
    };

    /**
     * A one-shot refresh of the contacts tab after 500 ms, used on later runs once home has been
     * started.
     */
    private Runnable waitContactsTask = new Runnable() {
        @Override
        public void run() {

            try { Thread.sleep(500); } catch(Exception e) {};

            if (VnsFragment.getInstance() != null) {
                ContactsFragment contactsFragment = (ContactsFragment) VnsFragment.getInstance().tabItems.get(1).getFragment();
                VnsFragment.getInstance().getFragmentManager().beginTransaction().detach(contactsFragment).attach(contactsFragment).commit();
            }

            Log.e("VnsActivity", ">>> doWaitContacts success!!");
        }
    };

    /**
     * Polls the stored token every 100 ms. The checks run at chkCnt 0 through 20, which is 21
     * checks and about two seconds, and the break at 20 ends the loop. fcmTokenDone is set whether
     * or not a token was found.
     */
    private Runnable fcmTokenTask = new Runnable() {
        @Override
        public void run() {

            int chkCnt = 0;
            while( true )
            {
                String token = preferences.getToken();

                Log.e("VnsActivity", ">>> [doFcmToken] token present [" + (token != null && !token.equals("")) + "]");

                if( token != null && !token.equals("") )
                    break;
                else if( chkCnt >= 20 )
                    break;
                chkCnt++;

                try { Thread.sleep(100); } catch(Exception e) {};
            }

            fcmTokenDone = true;

            if (activeInstance == null)
                return;

            uiHandler.sendMessage(uiHandler.obtainMessage());
        }
    };

    /**
     * Imports the nation asset only when the table is empty. The database must be open first
     * because importNationFile writes through nationDb.
     */
    public void initNationDb() {

        nationDb = new NationDatabase(this);
        nationDb.open();

        long total = nationDb.count();

        if (total <= 0) {
            importNationFile();
        }

        nationDb.close();
    }

    // 주소록 불러서
    public void syncContacts()
    {
        // Rebuilds the local contact table from scratch: existing rows are cleared and then every
        // phone contact is read again.
        contactDb = new ContactsDatabase(VnsActivity.this);
        contactLoader = new ContactsReader(activeInstance);

        contactDb.open();

        long total = contactDb.countContacts();

        if(total > 0)
        {
            contactDb.clearContacts();
        }

        // A second NationDatabase handle is used only for the code lookups below and is closed at
        // the end.
        NationDatabase nationDbCheck = new NationDatabase(VnsActivity.activeInstance);
        nationDbCheck.open();

        List<ContactEntry> list = contactLoader.readContacts();

        for(int i=0; i < list.size(); i++)
        {
            // Example: "12-34 56" becomes "123456" before stripCountryCode runs.
            String phone = list.get(i).getNumber().replaceAll("-","").replaceAll(" ","");
            phone = deviceInfo.stripCountryCode(phone);
            String name = list.get(i).getName();

            // Numbers that isCarrierPrefixB accepts are left out of the table.
            if( !deviceInfo.isCarrierPrefixB(phone) )
            {
                String code = nationDbCheck.getNationCode(phone);

                // When the lookup finds no nation code, "82" is stored instead.
                if( code.equals("") )
                    code = "82";

                contactDb.insertContact(name, phone, "", code);
            }
        }

        nationDbCheck.close();
        contactDb.close();
    }

    public void importNationFile() {
        try {
            // Any exception while opening or reading is ignored, so the nation table stays as it
            // was.
            InputStream ins = getAssets().open("nation.txt");
            char[] csv;
            // available() sizes the buffer in bytes from the asset stream, and a single read()
            // takes the whole file. The buffer holds chars, so multi-byte UTF-8 text fills only
            // part of it: the string takes only the chars read.
            csv = new char[ins.available()];
            InputStreamReader rd = new InputStreamReader(ins, "UTF-8");
            int len = rd.read(csv);
            String strCSV = new String(csv, 0, len);
            // Lines are split on "\n" only, so with "\r\n" line endings the fifth field keeps a
            // trailing "\r".
            String words[] = strCSV.split("\n");

            // All inserts share one transaction. A line with fewer than five fields throws inside
            // it, setTransactionSuccessful is skipped, and endTransaction rolls back every insert
            // from the file.
            nationDb.getDatabase().beginTransaction();

            try {

                for (int i = 0; i < words.length; i++) {
                    String[] stringArray = words[i].split(",");
                    nationDb.insertNation(stringArray[0], stringArray[1], stringArray[2], stringArray[3], stringArray[4]);
                }

                nationDb.getDatabase().setTransactionSuccessful();

            } catch (Exception e) {
            } finally {
                nationDb.getDatabase().endTransaction();
            }
            rd.close();
            ins.close();
        } catch (Exception e) {
        }
    }

    /**
     * Called from onCreate only when SDK_INT is 23 or higher, where checkSelfPermission exists. If
     * all three permissions are granted, startInit runs at once; otherwise the request result
     * arrives in onRequestPermissionsResult.
     */
    @SuppressLint("NewApi")
    public void checkPermissions() {

        int permissionPhone    = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int permissionContacts = checkSelfPermission(Manifest.permission.READ_CONTACTS);
        int permissionCall     = checkSelfPermission(Manifest.permission.CALL_PHONE);

        if( permissionPhone    == PackageManager.PERMISSION_GRANTED&&
            permissionContacts == PackageManager.PERMISSION_GRANTED &&
            permissionCall     == PackageManager.PERMISSION_GRANTED )
            startInit();
        else
        {
            String[] permissions =
                {   Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.CALL_PHONE};

            requestPermissions( permissions, permissionRequestCode );

        }

    }

    /**
     * Finishes each registration screen that getInstance still reports. vnsCallback calls this on
     * first-setup failures so that none of those screens stays behind.
     */
    public void finishRegistrationActivities() {
        if (LangListActivity.getInstance() != null)
            LangListActivity.getInstance().finish();

        if (NationListActivity.getInstance() != null)
            NationListActivity.getInstance().finish();

        if (TermsAgreeActivity.getInstance() != null)
            TermsAgreeActivity.getInstance().finish();

        if (UserRegActivity.getInstance() != null)
            UserRegActivity.getInstance().finish();

        if (JoinActivity.getInstance() != null)
            JoinActivity.getInstance().finish();

        if (ReJoinActivity.getInstance() != null)
            ReJoinActivity.getInstance().finish();

    }

    /**
     * The same set as finishRegistrationActivities plus SdListActivity; onCreate calls it so this
     * launch starts from here.
     */
    public void finishSetupActivities() {

        if (SdListActivity.getInstance() != null)
            SdListActivity.getInstance().finish();

        if (LangListActivity.getInstance() != null)
            LangListActivity.getInstance().finish();

        if (NationListActivity.getInstance() != null)
            NationListActivity.getInstance().finish();

        if (TermsAgreeActivity.getInstance() != null)
            TermsAgreeActivity.getInstance().finish();

        if (UserRegActivity.getInstance() != null)
            UserRegActivity.getInstance().finish();

        if (JoinActivity.getInstance() != null)
            JoinActivity.getInstance().finish();

        if (ReJoinActivity.getInstance() != null)
            ReJoinActivity.getInstance().finish();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before checkPermissions or startInit, because the helpers and dialogs are
        // built on activeInstance.
        activeInstance = this;

        preferences = new PreferenceStore(activeInstance);

        // Below API 23 permissions are granted at install time, so setup starts right away.
        if( Build.VERSION.SDK_INT >= 23)
            checkPermissions();
        else
            startInit();

        setContentView(R.layout.main);

        Intent intent = getIntent();

        fcmSeq = intent.getStringExtra("FCM_SEQ");
        title = intent.getStringExtra("TITLE");
        msg = intent.getStringExtra("MSG");
        urlSrc = intent.getStringExtra("URL_SRC");
        clickAction = intent.getStringExtra("CLICK_ACTION");

        Log.e("VnsActivity", ">>> FCM_SEQ      [" + fcmSeq + "]");
        Log.e("VnsActivity", ">>> TITLE      [" + title + "]");
        Log.e("VnsActivity", ">>> MSG      [" + msg + "]");
        Log.e("VnsActivity", ">>> URL_SRC      [" + urlSrc + "]");
        Log.e("VnsActivity", ">>> CLICK_ACTION [" + clickAction + "]");

        finishSetupActivities();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if( VnsActivity.permissionRequestCode == requestCode )
        {
            // All three results must be granted. The length check covers the empty array Android
            // passes when a request is interrupted. A denial shows a toast and finishes the
            // activity after 2000 ms.
            if (grantResults.length >= 3 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText( activeInstance, getResources().getText(R.string.permit_succ), Toast.LENGTH_SHORT).show();
                startInit();
            }
            else
            {
                Toast.makeText(activeInstance, getResources().getText(R.string.permit_chk), Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        VnsActivity.this.finish();
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume. chkContacts becomes true again only when initContactsTask
        // finishes.
        preferences.setFirstStart(true);
        preferences.setChkContacts(false);

        // While the permission request is pending, startInit has not run yet, so deviceInfo is
        // created here in order to apply the locale.
        if( deviceInfo == null )
            deviceInfo = new Helper( VnsActivity.this);
        deviceInfo.applyLocale();

    }
}
