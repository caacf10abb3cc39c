/*
 * Asks for a password by phone number, nation code and e-mail, and reads back only the result
 * code. getRequestBody encodes the three values set by setRequestFields, parseResponse stores the
 * JSON "result" in a fresh CardInfo, and getData hands that CardInfo to a BillInfoHolder.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Password query identified by phone number, nation code and e-mail. The "result" is stored in the
 * result field of a CardInfo.
 */
public class PasswordQueryRequest implements DataProvider {
    private CardInfo response;
    private Context context;

    private String telNo = "";
    private String nationCode = "";
    private String email = "";

    private String result = "";

    @Override
    public int getRequestCode() {
        return 1003;
    }

    @Override
    public Object parseResponse(String aResponse) {
        response = new CardInfo();

        try {
            JSONObject json = new JSONObject(aResponse);
            result = json.getString ("result");

            // Failure codes are logged here but fall through, so the stored value is the raw
            // result on both paths. Only a parse failure yields "EDEF".
            if (!result.equals("0000")) {
                response.setResult(json.getString("result"));
                Log.e("SvQryPw", "??? return     [" + response.getResult() + "]");
            }

            response.setResult(json.getString("result"));
            Log.e("SvQryPw", ">>> result      [" + response.getResult() + "]");
        } catch (Exception e) {
            response.setResult("EDEF");
        }

        return this;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    public void setRequestFields(String aTNo, String aNCode, String aEmail) {
        this.telNo = aTNo;
        this.nationCode = aNCode;
        this.email = aEmail;
    }

    @Override
    public String getRequestBody() {
        StringBuilder aBuf = new StringBuilder();

        // The body carries no control number. It is built from these three fields alone, with the
        // key spelled "e-mail".
        FormEncoder.appendParam(true, aBuf, "tel_no", telNo);
        FormEncoder.appendParam(false, aBuf, "nation_code", nationCode);
        FormEncoder.appendParam(false, aBuf, "e-mail", email);

        return aBuf.toString();
    }

    @Override
    public Object getData() {
        BillInfoHolder holder = new BillInfoHolder();

        holder.setPasswordQueryResult(response);
        return holder;
    }
}
