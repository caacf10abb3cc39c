/*
 * Sends a password change and reads back only the reply's result code. setRequestFields fills the
 * three values that getRequestBody encodes, parseResponse turns the JSON reply into a fresh
 * PaymentInfo holding the result, and getData wraps that PaymentInfo in an OrderInfoHolder.
 * parseResponse has to run before getData, or the holder receives null.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ChangePasswordRequest implements DataProvider {
    private PaymentInfo response;
    private Context context;

    private String controlNo = "";
    private String oldPassword = "";
    private String newPassword = "";

    private String result = "";

    @Override
    public int getRequestCode() {
        return 1011;
    }

    @Override
    public Object parseResponse(String aResponse) {
        response = new PaymentInfo();

        try {
            JSONObject json = new JSONObject(aResponse);
            result = json.getString ("result");

            // A non-"0000" result does not return early here, so both log lines run and the stored
            // result ends up the same in either case.
            if (!result.equals("0000")) {
                response.setResult(json.getString("result"));
                Log.e("SvModPasswd", "??? return     [" + response.getResult() + "]");
            }

            // A reply such as {"result":"9999"} stores "9999". A reply that is not JSON, or that
            // has no "result" key, falls to the catch and stores "EDEF".
            response.setResult(json.getString("result"));
            Log.e("SvModPasswd", ">>> result      [" + response.getResult() + "]");
        } catch (Exception e) {
            response.setResult("EDEF");
        }

        return this;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    public void setRequestFields(String aCNo, String aOPWD, String aNPWD) {
        this.controlNo = aCNo;
        this.oldPassword = aOPWD;
        this.newPassword = aNPWD;
    }

    @Override
    public String getRequestBody() {
        StringBuilder aBuf = new StringBuilder();

        // Only the first parameter is appended with true; the other two pass false.
        FormEncoder.appendParam(true, aBuf, "control_no", controlNo);
        FormEncoder.appendParam(false, aBuf, "old_pass_word", oldPassword);
        FormEncoder.appendParam(false, aBuf, "new_pass_word", newPassword);

        return aBuf.toString();
    }

    @Override
    public Object getData() {
        OrderInfoHolder holder = new OrderInfoHolder();

        holder.setPasswordChangeResult(response);
        return holder;
    }
}
