/*
 * Sets the push flag for a control number and reads back the result code. setRequestFields stores
 * the two values, getRequestBody encodes and logs them, and parseResponse keeps the JSON "result"
 * in a fresh Memo. getData hands that Memo to a QuotaInfoHolder, so it has to follow
 * parseResponse.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that sets the push flag. The reply's "result" is stored as the result of a Memo and
 * returned inside a QuotaInfoHolder.
 */
public class PushFlagRequest implements DataProvider {
    private Memo response;
    private PreferenceStore legacyResult = null;
    private Context context;

    /**
     * Both fields default to null, not "". What an unset value sends depends on
     * FormEncoder.appendParam.
     */
    private String controlNo = null;
    private String pushFlag = null;

    private String result = "";

    @Override
    public int getRequestCode() {
        return 1021;
    }

    @Override
    public Object parseResponse(String aResponse) {
        try {
            // Assigned inside the try but before the JSON parse, so the catch blocks have a Memo
            // to mark "EDEF" when parsing fails.
            response = new Memo();

            JSONObject json = new JSONObject(aResponse);
            Log.e("SvPushFlag", ">>> strRes [" + aResponse + "]");

            result = json.getString ("result");

            // For {"result":"9999"} the code is stored and the method returns before the success
            // log. For {"result":"0000"} the same value is stored after the check.
            if (!result.equals("0000")) {
                response.setResult(json.getString("result"));
                Log.e("SvPushFlag", "??? return     [" + response.getResult() + "]");
                return this;
            }

            response.setResult(json.getString("result"));
            Log.e("SvPushFlag", ">>> return       [" + response.getResult() + "]");

        } catch (JSONException je){
            Log.e("SvPushFlag", "??? JSONException ERROR[" + je + "]");
            response.setResult("EDEF");
        } catch (Exception e){
            Log.e("SvPushFlag", "??? Exception ERROR[" + e + "]");
            response.setResult("EDEF");
        }

        return this;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    /**
     * Each argument is stored as given, null included.
     */
    public void setRequestFields(String aCNo, String aPush) {
        this.controlNo = aCNo;
        this.pushFlag = aPush;
    }

    @Override
    public String getRequestBody() {

        StringBuilder aBuf = new StringBuilder();

        FormEncoder.appendParam(false, aBuf, "control_no", controlNo);
        FormEncoder.appendParam(false, aBuf, "push_flag", pushFlag);
        Log.e("SvPushFlag", "stringBuilder [" + aBuf + "]");
        return aBuf.toString();
    }

    @Override
    public Object getData() {
        QuotaInfoHolder holder = new QuotaInfoHolder();

        holder.setPushFlagResult(response);
        return holder;
    }
}
