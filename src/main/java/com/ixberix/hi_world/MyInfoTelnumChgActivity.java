/*
 * Lets the user replace the stored phone number and nation code. onCreate fills the views from
 * PreferenceStore, decrypting the old number through Helper. Tapping either nation view opens
 * NationListActivity with request code 5, and onActivityResult copies the chosen nation and ISO
 * codes into fields. The choose layout checks the input and sends startChangeTelNum through a
 * RechargeRequester that is created on first use. Its listener writes the new encrypted number,
 * nation code and ISO code to settings only on result "0000". onStop sets VnsActivity's pending
 * code to this class name, and onResume and onDestroy clear it.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class MyInfoTelnumChgActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy. The click handlers use it as the Context, and the
     * listener uses it to tell whether the screen is still alive.
     */
    private static MyInfoTelnumChgActivity instance;

    private TextView oldNationCodeView;		// 기존 국가코드
    private TextView oldTelnumView;			// 기존 전화번호
    private TextView nationView;			// 국가코드
    private TextView nationConfirmView;		// 국가코드(확인)
    private EditText newTelnumEdit;			// 신규 전화번호
    private EditText newTelnumConfirmEdit;	// 신규 전화번호(확인)
    private LinearLayout chooseLayout;		// 선택
    private Button backButton;				// 뒤로가기

    private PreferenceStore settings = null;
    private RechargeRequester telnumRequest = null;
    private Helper utils = null;

    private List<Nation> nationList = null;

    private String oldNationCode = "";		// 기존 국가코드
    private String oldTelnum = "";			// 기존 전화번호
    private String nationCode = "";			// 국가코드
    private String isoCode = "";			// 국가ISO코드
    private String newTelnum = "";			// 신규 전화번호
    private String newTelnumConfirm = "";	// 신규 전화번호(확인)

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 5 is the request code both nation views pass to startActivityForResult. Returning on
        // null data, as when the list is left with its back button, keeps the nation already
        // shown.
        if (requestCode != 5 || data == null) { return; }

        // These fields are shared with requestListener, which saves nationCode and isoCode to
        // settings after a successful change.
        this.nationCode = data.getStringExtra("NATION_CODE");
        this.isoCode = data.getStringExtra("ISO_CODE");
        nationView.setText("+" + nationCode);
        nationConfirmView.setText("+" + nationCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        settings = new PreferenceStore(instance);            // 환경설정
        utils = new Helper(instance);

        setContentView(R.layout.myinfo_telnum_chg);          // 화면 설정

        oldNationCodeView = (TextView) findViewById(R.id.txtOldNationCode);         // 기존 국가코드
        oldTelnumView = (TextView) findViewById(R.id.txtOldTelnum);                 // 기존 전화번호
        nationView = (TextView) findViewById(R.id.txtNation);                       // 국가코드
        nationConfirmView = (TextView) findViewById(R.id.txtNationConfrm);          // 국가코드(확인)
        newTelnumEdit = (EditText) findViewById(R.id.edtNewTelnum);                 // 신규 전화번호
        newTelnumConfirmEdit = (EditText) findViewById(R.id.edtNewTelnumConfrm);    // 신규 전화번호(확인)
        chooseLayout = (LinearLayout) findViewById(R.id.loChoose);
        backButton = (Button) findViewById(R.id.btnBack);                           // 뒤로가기

        // Seeding isoCode from settings means a success without a visit to the nation list saves
        // the ISO code unchanged.
        isoCode = settings.getIsoCode();                                            // ISO_CODE
        nationView.setText("+" + settings.getNationCode());                         // 국가코드
        nationConfirmView.setText("+" + settings.getNationCode());                  // 국가코드(확인)
        oldNationCodeView.setText("+" + settings.getNationCode());                  // 기존 국가코드
        // Settings hold the number encrypted, so it is decrypted and then formatted for display.
        // The comparison in the click handler uses the raw decrypted value, not this formatted
        // text.
        oldTelnumView.setText(PhoneHelper.formatPhoneNumber(utils.decryptString(settings.getTelnum())));       // 기존 전화번호
        // Focus starts on the first new-number field.
        newTelnumEdit.requestFocus();

        // 뒤로가기 클릭 이벤트
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 이전 화면으로 이동
                finish();
            }
        });

        // 국가코드 클릭 이벤트
        nationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 국가선택 화면 호출
                Intent intent = new Intent(instance, NationListActivity.class);
                // Type "E" makes NationListActivity mark the stored nation, write nothing to
                // settings, and return the pick as a result.
                intent.putExtra("NATION_TYPE", "E");
                startActivityForResult(intent, 5);
            }
        });

        // 국가코드(확인) 클릭 이벤트
        nationConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 국가선택 화면 호출
                Intent intent = new Intent(instance, NationListActivity.class);
                intent.putExtra("NATION_TYPE", "E");
                startActivityForResult(intent, 5);
            }
        });

        // 선택 클릭 이벤트
        chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strips the "+" that onCreate prefixed. The old nation view is set only in
                // onCreate, so this is the nation from settings.
                oldNationCode = oldNationCodeView.getText().toString().trim().replace("+", "");     // 기존 국가코드
                // Read again from settings rather than from the formatted view, so it compares in
                // unformatted form.
                oldTelnum = utils.decryptString(settings.getTelnum());                              // 기존 전화번호
                nationCode = nationView.getText().toString().trim().replace("+", "");               // 신규 국가코드
                // Dashes are removed so that typed "010-1234-5678" becomes "01012345678" before it
                // is compared and sent.
                newTelnum = newTelnumEdit.getText().toString().trim().replaceAll("-", "");          // 신규 전화번호
                newTelnumConfirm = newTelnumConfirmEdit.getText().toString().trim().replaceAll("-", "");    // 신규 전화번호(확인)

                // 전화번호 빈값 체크
                if (newTelnum.equals("") || newTelnumConfirm.equals("")) {
                    utils.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.myinfo_telnum_err_none));
                    return;
                }

                // 신규 전화번호와 신규 전화번호(확인)의 입력값이 일치하는지 여부를 체크
                if (newTelnum.equals(newTelnumConfirm) == false) {
                    utils.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_err_tel_diff));
                    return;
                }

                // 기존 전화번호와 신규 전화번호가 일치하는지 여부(국가코드 + 전화번호) 체크
                if (oldNationCode.equals(nationCode) && oldTelnum.equals(newTelnum)) {
                    utils.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_err_telnum_same));
                    return;
                }

                // 전화번호 변경 요청
                if (telnumRequest == null) {
                    telnumRequest = new RechargeRequester(instance, requestListener);
                }
                // newTelnum and nationCode stay in fields so the listener can save exactly what
                // was sent.
                telnumRequest.startChangeTelNum(newTelnum, nationCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;

        if(VnsActivity.getInstance() != null){
            VnsActivity.getInstance().clearPendingCode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 대기 중인 코드 초기화
        if(VnsActivity.getInstance() != null){
            VnsActivity.getInstance().clearPendingCode();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(VnsActivity.getInstance() != null){
            VnsActivity.getInstance().setPendingCode("MyInfoTelnumChgActivity");
        }
    }

    /**
     * 전화번호 변경 요청 결과값 처리
     */
    private ResultListener requestListener = new ResultListener() {
        @Override
        public void onError(int replyCode, int errorCode) {
            // As in onResult, an error that arrives after the screen is destroyed is dropped.
            if (instance == null) {
                return;
            }

            // 오류(Exception) 발생
            utils.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.tstErrExcptCode));
            return;
        }

        @Override
        public void onResult(int requestCode, String rqMsg, int replyCode, Object result) {
            if (instance == null) {
                return;
            }

            switch (replyCode) {
                // 2009 is the message code for the phone-number change request. Other codes are
                // ignored here.
                case 2009:
                    // For reply 2009 the result object is cast to TransferInfoHolder to read the
                    // change outcome.
                    ChangeTelNumResult rsltObj = ((TransferInfoHolder)result).getChangeTelNumResult();

                    // 전화번호 변경 처리결과 검증
                    if (rsltObj.getResultCode().equals("0000")) {
                        // 1. 전화번호 변경 성공
                        settings.setTelnum(utils.encryptString(newTelnum));         // 전화번호
                        settings.setNationCode(nationCode);                         // 국가코드
                        settings.setIsoCode(isoCode);                               // 국가ISO코드

                        // 변경 성공 안내
                        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(instance);
                        // Not cancelable, so the renew request and finish run only through the OK
                        // button.
                        dlgBuilder.setCancelable(false);
                        dlgBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        dlgBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.pu_mod_success) + "</font>"));
                        dlgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // 1. 재조회 처리 호출
                                if (telnumRequest == null) {
                                    telnumRequest = new RechargeRequester(instance, requestListener);
                                }
                                // The renew reply comes back to the same listener, where only
                                // reply code 2009 is handled.
                                telnumRequest.startRenew();

                                // 2. 이전 화면으로 이동
                                finish();
                            }
                        });
                        dlgBuilder.show();
                    } else if (rsltObj.getResultCode().equals("E403")) {
                        // 2. 전화번호 중복 오류
                        utils.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_join_err_overlap));
                        return;
                    } else if (rsltObj.getResultCode().equals("E302")) {
                        // 3. E302 오류
                        utils.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_rejoin_err_passwd));
                        return;
                    } else {
                        // 4. 그 외의 오류
                        utils.showAlert(instance, getString(R.string.pu_title_info), getString(R.string.pu_was_err_ret));
                        return;
                    }
                    // Reached only on the success path, because every other branch returns.
                    break;
                default:
                    break;
            }
        }
    };
}
