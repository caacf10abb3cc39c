/*
 * Submits a card-paid credit recharge and reads back only the result code. setRequestFields copies
 * eleven values out of a caller's Profile, and getRequestBody encodes them in a fixed order.
 * parseResponse stores the JSON "result" in a new Profile, and getData puts that Profile into a
 * TicketInfoHolder. The reply Profile is a separate object from the one the request values came
 * from.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Credit recharge request. All fields are copied out of a Profile.
 */
public class RechargeCreditsRequest implements DataProvider {
    private Profile response;
    private Context context;

    private String controlNo = "";
    private String creditCard = "";
    private String validThru = "";
    private String birthDate = "";
    private String password = "";
    private String rechargeDn = "";
    private String nationCode = "";
    private String rechargeAmt = "";
    private String monetaryUnit = "";
    private String rechargeType = "";
    private String isoCode = "";

    private String result = "";

    @Override
    public int getRequestCode() {
        return 1013;
    }

    @Override
    public Object parseResponse(String aResponse) {
        // A fresh Profile; the result code is the only value set on it here.
        response = new Profile();

        try {
            JSONObject json = new JSONObject(aResponse);
            result = json.getString ("result");

            // No early return: a code such as "9999" is set, logged, then set again below, so the
            // stored code is the raw result either way. Only bad JSON or a missing key gives
            // "EDEF".
            if (!result.equals("0000")) {
                response.setResultCode(json.getString("result"));
                Log.e("SvRecharCredits", "??? return     [" + response.getResultCode() + "]");
            }

            response.setResultCode(json.getString("result"));
            Log.e("SvRecharCredits", ">>> result      [" + response.getResultCode() + "]");
        } catch (Exception e) {
            response.setResultCode("EDEF");
        }

        return this;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    /**
     * Values are read once, so later changes to reqInfo do not reach the body. A null reqInfo
     * throws on the first getter.
     */
    public void setRequestFields(Profile reqInfo) {
        this.controlNo = reqInfo.getControlNo();
        this.creditCard = reqInfo.getCardNo();
        this.validThru = reqInfo.getValidThru();
        this.birthDate = reqInfo.getBirthDate();
        this.password = reqInfo.getPassword();
        this.rechargeDn = reqInfo.getRechargeDn();
        this.nationCode = reqInfo.getNationCode();
        this.rechargeAmt = reqInfo.getRechargeAmt();
        this.monetaryUnit = reqInfo.getMonetaryUnit();
        this.rechargeType = reqInfo.getRechargeType();
        this.isoCode = reqInfo.getIsoCode();
    }

    @Override
    public String getRequestBody() {
        StringBuilder aBuf = new StringBuilder();

        // The order of these calls sets the form order. Only control_no is appended with true.
        FormEncoder.appendParam(true, aBuf, "control_no", controlNo);
        FormEncoder.appendParam(false, aBuf, "credit_card", creditCard);
        FormEncoder.appendParam(false, aBuf, "valid_thru", validThru);
        FormEncoder.appendParam(false, aBuf, "birth_date", birthDate);
        FormEncoder.appendParam(false, aBuf, "pass_word", password);
        FormEncoder.appendParam(false, aBuf, "recharge_dn", rechargeDn);
        FormEncoder.appendParam(false, aBuf, "nation_code", nationCode);
        FormEncoder.appendParam(false, aBuf, "recharge_amt", rechargeAmt);
        FormEncoder.appendParam(false, aBuf, "monetary_unit", monetaryUnit);
        FormEncoder.appendParam(false, aBuf, "recharge_type", rechargeType);
        FormEncoder.appendParam(false, aBuf, "iso_code", isoCode);

        return aBuf.toString();
    }

    @Override
    public Object getData() {
        TicketInfoHolder holder = new TicketInfoHolder();

        holder.setCreditsResult(response);
        return holder;
    }
}
