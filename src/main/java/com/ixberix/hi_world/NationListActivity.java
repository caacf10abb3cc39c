/*
 * Shows a list of nations, loaded from NationInfoDatabase for the current language, and returns or
 * saves the user's choice. Its behaviour depends on the NATION_TYPE extra, which is "M", "E" or
 * "R". onCreate loads the list, marks the current nation through selectCurrentNation, and binds
 * it; each tap moves the single selected flag and selectedIndex. The choose layout puts the nation
 * code, ISO code and access number into the launching intent as result 5. For types other than "M"
 * it then finishes. For "M" it asks for confirmation, saves the choice, and then either opens
 * TermsAgreeActivity on first setup or sends a nation-change request whose reply stores the new
 * access number.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;

public class NationListActivity extends Activity {
    /**
     * Assigned in onCreate and set to null in onDestroy; other screens reach this activity through
     * getInstance.
     */
    private static NationListActivity instance;

    private TextView titleView;         // 국가 List Title
    private ListView listView;          // 국가 List
    private LinearLayout chooseLayout;  // 선택
    private Button backButton;          // 뒤로가기

    private PreferenceStore settings = null;
    private RechargeRequester requester = null;

    private Helper utils = null;
    private List<Nation> nations = null;

    private NationInfoDatabase nationDb;

    private String nationType = "";
    private int selectedIndex;

    /**
     * Returns the live activity, or null once onDestroy has run.
     */
    public static NationListActivity getInstance() {
        if (instance == null) {
            return null;
        }
        return instance;
    }

    /**
     * Opens the database, reads the nations for the language in settings, and closes it again. The
     * empty ArrayList is replaced by the database result.
     */
    private List<Nation> loadNations() {
        List<Nation> items = new ArrayList<Nation>();

        nationDb.open();
        items = nationDb.listNations(settings.getLang());

        nationDb.close();
        return items;
    }

    /**
     * Holds the same list object as the nations field, so selection flags changed on nations show
     * up after notifyDataSetChanged.
     */
    private class NationAdapter<T extends Nation> extends ArrayAdapter<T> {
        private List<T> items;

        public NationAdapter(Context context, int textViewResourceId, List<T> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; a new row is inflated only when none is supplied.
            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.nation_list_row, null);
            }

            Nation item = items.get(position);

            if (item != null) {
                TextView txtView = (TextView) v.findViewById(R.id.txtNationName);
                if (txtView != null) {
                    txtView.setText(item.getName());
                }
            }

            // The icon is set on every call because a recycled row still shows the previous row's
            // check state.
            ImageView chkImg = (ImageView) v.findViewById(R.id.chkNation);
            // select status에 따라 체크상태 아이콘 변경
            if (item.isSelected()) {
                chkImg.setImageResource(R.drawable.ic_check_normal);
            } else {
                chkImg.setImageResource(R.drawable.ic_check_dim);
            }
            return v;
        }
    }

    /**
     * Picks a reference ISO code. For "M" and "E" it uses the stored ISO code, or, when that is
     * empty, the local ISO code looked up in the database. For "R" it uses the recharge ISO code,
     * falling back to the stored one. The first matching nation is flagged, selectedIndex is set,
     * and for "R" or "M" that nation is written back to settings; "E" writes nothing. With no
     * match, nothing is flagged and selectedIndex keeps its earlier value. It returns 1 on every
     * path.
     */
    private int selectCurrentNation() {
        String iso = "";

        if (nationType.equals("M") || nationType.equals("E")) {
            if (settings.getIsoCode().equals("")) {
                nationDb.open();
                // The database is opened only for this lookup. A null item leaves iso empty and
                // falls through to the first-row case.
                Nation item = nationDb.findByIsoCode(settings.getLocalIsoCode());
                nationDb.close();
                if (item != null) {
                    iso = item.getIsoCode();
                }
            } else {
                iso = settings.getIsoCode();
            }
        } else if (nationType.equals("R")) {
            if (!settings.getRecharIsoCode().equals("")) {
                iso = settings.getRecharIsoCode();
            } else {
                iso = settings.getIsoCode();
            }
        }

        // 기준 ISO 코드가 없을 경우에는 첫번째 국가 선택
        if (iso.equals("")) {
            nations.get(0).setSelected(true);
            selectedIndex = 0;

            if (nationType.equals("R")) {
                settings.setRecharIsoCode(nations.get(0).getIsoCode());         // 국가ISOCODE
                settings.setRecharNationCode(nations.get(0).getNationCode());   // 국가코드
            } else if (nationType.equals("M")) {
                settings.setIsoCode(nations.get(0).getIsoCode());               // 국가ISOCODE
                settings.setAccessNo(nations.get(0).getAccessNo());             // 접속번호
                settings.setNationCode(nations.get(0).getNationCode());         // 국가코드
            }

            return 1;
        }

        // Stops at the first nation whose ISO code matches.
        for (int i = 0; i < nations.size(); i++) {
            if (nations.get(i).getIsoCode().equals(iso)) {
                nations.get(i).setSelected(true);
                selectedIndex = i;

                if (nationType.equals("R")) {
                    settings.setRecharIsoCode(nations.get(i).getIsoCode());         // 국가ISOCODE
                    settings.setRecharNationCode(nations.get(i).getNationCode());   // 국가코드
                } else if (nationType.equals("M")) {
                    settings.setIsoCode(nations.get(i).getIsoCode());               // 국가ISOCODE
                    settings.setAccessNo(nations.get(i).getAccessNo());             // 접속번호
                    settings.setNationCode(nations.get(i).getNationCode());         // 국가코드
                }

                return 1;
            }
        }

        return 1;
    }

    public void bindList() {
        NationAdapter<Nation> adapter = new NationAdapter<Nation>(this, R.layout.nation_list_row, nations);
        listView.setAdapter(adapter);
        // Scrolls the list so the preselected nation is visible.
        listView.setSelection(selectedIndex);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Sets the tapped row and clears every other row, so only the tapped nation
                    // stays flagged and selectedIndex follows it.
                    for (int i = 0; i < parent.getCount(); i++) {
                        if (i == position) {
                            nations.get(position).setSelected(true);
                            selectedIndex = position;
                        } else {
                            nations.get(i).setSelected(false);
                            nations.set(i, nations.get(i));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The adapter is fetched back from the list, and notifyDataSetChanged redraws the
                // rows so the check icons follow the new flags.
                NationAdapter<Nation> nAdapter = (NationAdapter<Nation>) parent.getAdapter();
                nAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        settings = new PreferenceStore(this);
        utils = new Helper(this);
        // The database helper gets the application context.
        nationDb = new NationInfoDatabase(instance.getApplicationContext());
        if (utils == null) {
            utils = new Helper(instance);
        }
        // The locale is applied before the layout is inflated; onResume applies it again.
        utils.applyLocale();

        setContentView(R.layout.nation_list);

        nationType = getIntent().getStringExtra("NATION_TYPE");

        titleView = (TextView) findViewById(R.id.txtNationTitle);
        listView = (ListView) findViewById(R.id.listNation);
        chooseLayout = (LinearLayout) findViewById(R.id.loChoose);
        backButton = (Button) findViewById(R.id.btnBack);

        // A failure in loading, selecting or binding is only logged, which can leave the list
        // unbound and nations null.
        try {
            nations = loadNations();
            selectCurrentNation();
            bindList();
        } catch (Exception e) {
            Log.e("NationListActivity", "??? Exception[" + e.toString() + "]");
        }

        // 충전국가 선택(R)으로 호출된 경우 제목 변경
        if (nationType.equals("R")) {
            titleView.setText(getResources().getString(R.string.nation_rechar_title));  // 충전국가 선택
        }

        // 뒤로가기 클릭 이벤트
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 선택 클릭 이벤트
        chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dlgBuilder;

                // selectedIndex comes from selectCurrentNation or from the last tap.
                if (nations.size() > 0) {
                    // 1. 국가 목록이 있을 경우
                    // 1.1 선택한 국가를 호출한 Activity로 전달
                    Intent intent = getIntent();

                    if (intent != null) {
                        intent.putExtra("NATION_CODE", nations.get(selectedIndex).getNationCode());
                        intent.putExtra("ISO_CODE", nations.get(selectedIndex).getIsoCode());
                        intent.putExtra("VNS", nations.get(selectedIndex).getAccessNo());
                        // Result code 5 is the same number callers use as their request code.
                        setResult(5, intent);
                    }

                    // For "M" the result is set, but the screen stays open until a dialog or
                    // request reply finishes it.
                    if (nationType.equals("M") == false) {
                        // 2.1 국가선택 화면(M)이 아닌 곳에서 호출된 경우
                        // 2.1.1 이전 화면으로 이동
                        finish();
                        return;
                    } else {
                        // 2.2 국가선택 화면 (M)일경우
                        // 2.3 선택한 국가명을 포함한 확인창 출력
                        String msg1 = getResources().getString(R.string.txtNationSelChk1);
                        String msg2 = nations.get(selectedIndex).getName(); // 국가명
                        String msg3 = getResources().getString(R.string.txtNationSelChk2);
                        String msg4 = getResources().getString(R.string.txtNationSelChk3);

                        // 마지막 문구는 빨간색으로 표시
                        SpannableStringBuilder sb = new SpannableStringBuilder(msg1 + msg2 + msg3 + msg4);
                        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), msg1.length() + msg2.length() + msg3.length(),
                                msg1.length() + msg2.length() + msg3.length() + msg4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        dlgBuilder = new AlertDialog.Builder(instance);
                        dlgBuilder.setTitle(getString(R.string.pu_title_info));
                        dlgBuilder.setMessage(sb);
                        dlgBuilder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 선택한 국가 환경설정 저장
                                settings.setNationCode(nations.get(selectedIndex).getNationCode());
                                settings.setIsoCode(nations.get(selectedIndex).getIsoCode());
                                settings.setAccessNo(nations.get(selectedIndex).getAccessNo());


                                // On first setup the terms screen is opened on top, and this
                                // screen is not finished.
                                if (settings.isFirstSetup()) {
                                    // 최초 설정일 경우 약관동의 화면으로 이동
                                    Intent intent = new Intent(NationListActivity.this, TermsAgreeActivity.class);
                                    startActivity(intent);
                                } else {
                                    // 그 외에는 국가 변경 요청
                                    if (requester == null) {
                                        requester = new RechargeRequester(instance, requestListener);
                                    }
                                    requester.startNationChange(settings.getIsoCode());
                                }
                            }
                        });
                        // Cancel only dismisses the dialog; settings stay unchanged, although the
                        // result data is already set.
                        dlgBuilder.setNegativeButton(R.string.btnCancel, null);
                    }
                } else {
                    // 1. 국가 목록이 없을 경우
                    dlgBuilder = new AlertDialog.Builder(instance);
                    // Not cancelable, so OK is the only way out, and it closes this screen and the
                    // language screen.
                    dlgBuilder.setCancelable(false);
                    dlgBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    dlgBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_none_vns) + "</font>"));
                    dlgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // 1.1 언어설정 화면도 종료
                            if (LangListActivity.getInstance() != null) {
                                // Closes LangListActivity too when it is still alive, so leaving
                                // does not land back on the language list.
                                LangListActivity.getInstance().finish();
                            }

                            // 1.2 이전 화면으로 이동
                            finish();
                        }
                    });
                }
                dlgBuilder.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // The list view reference is dropped together with instance.
        listView = null;

        if (VnsActivity.getInstance() != null) {
            VnsActivity.getInstance().clearPendingCode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 대기 중인 코드 초기화
        if (VnsActivity.getInstance() != null) {
            VnsActivity.getInstance().clearPendingCode();
        }

        // 로케일 재적용
        if (utils == null) {
            // Rebuilt with the application context if the helper is missing, so applyLocale always
            // has a Helper.
            utils = new Helper(getApplicationContext());
        }
        utils.applyLocale();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (VnsActivity.getInstance() != null) {
            // Records this screen as pending while it is stopped; onResume and onDestroy clear it.
            VnsActivity.getInstance().setPendingCode("NationListActivity");
        }
    }

    /**
     * 국가 변경 요청 결과 처리
     */
    private ResultListener requestListener = new ResultListener() {
        @Override
        public void onError(int replyCode, int errorCode) {
            Log.e("NationListActivity", "??? ERR_CODE[" + errorCode + "]");

            // An error that arrives after onDestroy, when instance is null, is dropped.
            if (instance == null) {
                return;
            }

            // Error code -3 shows only a toast and keeps the screen open. Any other code shows a
            // dialog whose OK finishes the screen.
            if (errorCode == -3) {
                Toast.makeText(instance, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(instance);
                dlgBuilder.setCancelable(false);
                dlgBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                dlgBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.tstErrExcptCode) + "</font>"));
                dlgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // 이전 화면으로 이동
                        finish();
                    }
                });
                dlgBuilder.show();

                return;
            }
        }

        @Override
        public void onResult(int requestCode, String rqMsg, int replyCode, Object result) {
            Log.e("NationListActivity", ">>> CODE[" + requestCode + "] REQ_ID[" + replyCode + "]");

            switch (replyCode) {
                // 2007 is the message code for the ISO change request. The result fields are read by
                // name as they stand.
                case 2007:
                    // For reply 2007 the result is cast to StatementInfoHolder before the liveness
                    // check.
                    ContactInfo nationChangeResult = ((StatementInfoHolder) result).getNationChangeResult();

                    if (instance == null) {
                        return;
                    }

                    if (nationChangeResult.getResult().equals("0000")) {
                        // 처리 결과가 '정상'일 경우
                        // 국가변경 후 변경된 접속번호 저장
                        settings.setAccessNo(nationChangeResult.getAccessNo());

                        // 변경 완료 안내
                        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(instance);
                        dlgBuilder.setCancelable(false);
                        dlgBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        dlgBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_change_success) + "</font>"));
                        dlgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // 이전 화면으로 이동
                                finish();
                            }
                        });
                        dlgBuilder.show();
                    } else {
                        // 처리 결과가 '정상'이 아닐 경우
                        // 이전 화면으로 이동
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
