/*
 * Sends a telephone-number change and reads back only the result code. The request carries the old
 * and new numbers with their nation codes, a password and an ISO code. setRequestFields stores the
 * seven values, getRequestBody encodes them in a fixed order, and parseResponse stores the JSON
 * "result" in a fresh ChangeTelNumResult. getData hands that object to a TransferInfoHolder, which
 * gets null until parseResponse has run.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ChangeTelNumRequest implements DataProvider {
    private ChangeTelNumResult response;
    private Context context;

    private String controlNo = "";
    private String oldNationCode = "";
    private String oldTelNo = "";
    private String newNationCode = "";
    private String newTelNo = "";
    private String password = "";
    private String isoCode = "";

    private String result = "";

    @Override
    public int getRequestCode() {
        return 1009;
    }

    @Override
    public Object parseResponse(String aResponse) {
        response = new ChangeTelNumResult();

        try {
            JSONObject json = new JSONObject(aResponse);
            result = json.getString ("result");

            // There is no early return. A failure code such as "9999" is set here and logged, then
            // set again below to the same value.
            if (!result.equals("0000")) {
                response.setResult(json.getString("result"));
                Log.e("SvModTelnum", "??? return     [" + response.getResult() + "]");
            }

            response.setResult(json.getString("result"));
            Log.e("SvModTelnum", ">>> result      [" + response.getResult() + "]");
        } catch (Exception e) {
            // Reached when the reply is not JSON or has no "result" key. The raw text is then
            // replaced by "EDEF".
            response.setResult("EDEF");
        }

        return this;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    /**
     * Each number comes before its nation code, the reverse of the field declarations, so callers
     * must follow this parameter order.
     */
    public void setRequestFields(String aCNo, String aOTNo, String aONCode,
                                 String aNTNo, String aNNCode, String aPWD, String aISOCode) {
        this.controlNo = aCNo;
        this.oldTelNo = aOTNo;
        this.oldNationCode = aONCode;
        this.newTelNo = aNTNo;
        this.newNationCode = aNNCode;
        this.password = aPWD;
        this.isoCode = aISOCode;
    }

    @Override
    public String getRequestBody() {
        StringBuilder aBuf = new StringBuilder();

        FormEncoder.appendParam(true, aBuf, "control_no", controlNo);
        FormEncoder.appendParam(false, aBuf, "old_tel_no", oldTelNo);
        FormEncoder.appendParam(false, aBuf, "old_nation_code", oldNationCode);
        FormEncoder.appendParam(false, aBuf, "new_tel_no", newTelNo);
        FormEncoder.appendParam(false, aBuf, "new_nation_code", newNationCode);
        FormEncoder.appendParam(false, aBuf, "pass_word", password);
        FormEncoder.appendParam(false, aBuf, "iso_code", isoCode);

        return aBuf.toString();
    }

    @Override
    public Object getData() {
        TransferInfoHolder holder = new TransferInfoHolder();

        holder.setChangeTelNumResult(response);
        return holder;
    }
}
