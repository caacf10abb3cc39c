/*
 * Sends a rejoin request with eleven account values and reads back a result and, on success, a
 * control number. setRequestFields copies the values into fields, and getRequestBody encodes them
 * in a fixed order. parseResponse fills a fresh ReJoinResult from the JSON reply, and getData
 * places it in a VoucherInfoHolder. parseResponse must run first, or the holder gets null.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ReJoinRequest implements DataProvider {
    private ReJoinResult response;
    private Context context;

    private String controlNo = "";
    private String isoCode = "";
    private String sdCode = "";
    private String agencyCode = "";
    private String oldTelNo = "";
    private String oldNationCode = "";
    private String newTelNo = "";
    private String newNationCode = "";
    private String email = "";
    private String password = "";
    private String osType = "";

    private String result = "";

    @Override
    public int getRequestCode() {
        return 1004;
    }

    @Override
    public Object parseResponse(String aResponse) {
        // Replaced on every call, so a failed parse never carries a control number from an earlier
        // reply.
        response = new ReJoinResult();

        try {
            JSONObject json = new JSONObject(aResponse);
            result = json.getString ("result");

            // A failure code returns here with only the result set, so the control number is read
            // only from a "0000" reply.
            if (!result.equals("0000")) {
                response.setResult(json.getString("result"));
                Log.e("SvReJoin", "??? return     [" + response.getResult() + "]");

                return this;
            }

            response.setResult(json.getString("result"));
            // A "0000" reply without "control_no" throws here, and the catch turns the result into
            // "EDEF". A success code is therefore kept only when the control number was read too.
            response.setControlNo(json.getString("control_no"));
            Log.e("SvReJoin", ">>> result     [" + response.getResult() + "]");
        } catch (Exception e) {
            response.setResult("EDEF");
        }
        return this;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    /**
     * Arguments are taken by position. In both the old and the new pair, the number comes before
     * its nation code.
     */
    public void setRequestFields(String aCNo, String aISO, String aSDCode,
                                 String aACode, String aOTNo, String aONCode,
                                 String aNTNo, String aNNCD, String aEmail,
                                 String aPWD, String aOSType) {
        this.controlNo = aCNo;
        this.isoCode = aISO;
        this.sdCode = aSDCode;
        this.agencyCode = aACode;
        this.oldTelNo = aOTNo;
        this.oldNationCode = aONCode;
        this.newTelNo = aNTNo;
        this.newNationCode = aNNCD;
        this.email = aEmail;
        this.password = aPWD;
        this.osType = aOSType;
    }

    @Override
    public String getRequestBody() {
        StringBuilder aBuf = new StringBuilder();

        // controlNo is appended under the key "lang_type", and it is the only parameter passed
        // true.
        FormEncoder.appendParam(true, aBuf, "lang_type", controlNo);
        FormEncoder.appendParam(false, aBuf, "iso_code", isoCode);
        FormEncoder.appendParam(false, aBuf, "sd_code", sdCode);
        FormEncoder.appendParam(false, aBuf, "agency_code", agencyCode);
        FormEncoder.appendParam(false, aBuf, "old_tel_no", oldTelNo);
        FormEncoder.appendParam(false, aBuf, "old_nation_code", oldNationCode);
        FormEncoder.appendParam(false, aBuf, "new_tel_no", newTelNo);
        FormEncoder.appendParam(false, aBuf, "new_nation_code", newNationCode);
        FormEncoder.appendParam(false, aBuf, "e-mail", email);
        FormEncoder.appendParam(false, aBuf, "pass_word", password);
        FormEncoder.appendParam(false, aBuf, "os_type", osType);

        return aBuf.toString();
    }

    @Override
    public Object getData() {
        VoucherInfoHolder holder = new VoucherInfoHolder();

        holder.setReJoinResult(response);
        return holder;
    }
}
