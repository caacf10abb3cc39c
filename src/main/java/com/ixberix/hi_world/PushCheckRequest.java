/*
 * Checks push registration for a control number and an fcm_seq value, and reads back the result
 * code. parseResponse logs the raw reply, stores its "result" in a fresh NameHolder and returns
 * this. getData then places that NameHolder in a ReceiptInfoHolder.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that checks push registration. The "result" string is stored as the result of a
 * NameHolder.
 */
public class PushCheckRequest implements DataProvider {
    private NameHolder response;
    private PreferenceStore legacyResult = null;
    private Context context;

    private String controlNo = "";
    private String fcmSeq = "";

    private String result = "";

    @Override
    public int getRequestCode() {
        return 1022;
    }

    @Override
    public Object parseResponse(String aResponse) {

        try {
            // Created before parsing starts, so both catch blocks can set "EDEF" on it. A
            // JSONException, from bad text or a missing key, and any other exception end the same
            // way.
            response = new NameHolder();

            JSONObject json = new JSONObject(aResponse);
            Log.e("SvPushChk", ">>> strRes [" + aResponse + "]");

            result = json.getString ("result");

            // A failure code returns at once, so the success log line is reached only for "0000".
            if (!result.equals("0000")) {
                response.setResult(json.getString("result"));
                Log.e("SvPushChk", "??? return     [" + response.getResult() + "]");
                return this;
            }

            response.setResult(json.getString("result"));
            Log.e("SvPushChk", ">>> return       [" + response.getResult() + "]");

        } catch (JSONException je){
            Log.e("SvPushChk", "??? JSONException ERROR[" + je + "]");
            response.setResult("EDEF");
        } catch (Exception e){
            Log.e("SvPushChk", "??? Exception ERROR[" + e + "]");
            response.setResult("EDEF");
        }

        return this;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    public void setRequestFields(String aCNo, String aFcmSeq) {
        this.controlNo = aCNo;
        this.fcmSeq = aFcmSeq;
    }

    @Override
    public String getRequestBody() {

        StringBuilder aBuf = new StringBuilder();

        FormEncoder.appendParam(false, aBuf, "control_no", controlNo);
        FormEncoder.appendParam(false, aBuf, "fcm_seq", fcmSeq);
        // The whole encoded body, including the control number, goes to the error log.
        Log.e("SvPushChk", "stringBuilder [" + aBuf + "]");

        return aBuf.toString();
    }

    @Override
    public Object getData() {
        ReceiptInfoHolder holder = new ReceiptInfoHolder();

        holder.setPushCheckResult(response);
        return holder;
    }
}
