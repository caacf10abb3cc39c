/*
 * Sends a nation change for a control number and ISO code. It reads back a result and, on success,
 * an access number. parseResponse fills a fresh ContactInfo, and getData puts that ContactInfo
 * into a StatementInfoHolder, so calling getData before parseResponse passes null.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Request for a nation change. The reply's "result" and "access_no" are kept in a ContactInfo.
 */
public class NationChangeRequest implements DataProvider {
    private ContactInfo response;
    private Context context;

    /**
     * These two start as null, not "", so a body built before setRequestFields passes null values
     * to FormEncoder.
     */
    private String controlNo;
    private String isoCode;

    private String result = "";

    @Override
    public int getRequestCode() {
        return 1007;
    }

    @Override
    public Object parseResponse(String aResponse) {
        response = new ContactInfo();

        try {
            JSONObject json = new JSONObject(aResponse);
            result = json.getString ("result");

            // On a failure code the access number is never read, so the ContactInfo keeps only the
            // result.
            if (!result.equals("0000")) {
                response.setResult(json.getString("result"));
                Log.e("SvNationChange", "??? return     [" + response.getResult() + "]");

                return this;
            }

            response.setResult(json.getString("result"));
            // A success reply without "access_no" throws here. The result already set to "0000" is
            // then overwritten with "EDEF" by the catch.
            response.setAccessNo(json.getString("access_no"));
            Log.e("SvNationChange", ">>> result     [" + response.getResult() + "]");

        } catch (Exception e) {
            response.setResult("EDEF");
        }
        return this;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    public void setRequestFields(String aCNo, String aISOCode) {
        this.controlNo = aCNo;
        this.isoCode = aISOCode;
    }

    @Override
    public String getRequestBody() {
        StringBuilder aBuf = new StringBuilder();

        FormEncoder.appendParam(true, aBuf, "control_no", controlNo);
        FormEncoder.appendParam(false, aBuf, "iso_code", isoCode);

        return aBuf.toString();
    }

    @Override
    public Object getData() {
        StatementInfoHolder holder = new StatementInfoHolder();

        holder.setNationChangeResult(response);
        return holder;
    }
}
