/*
 * Submits a flat-rate recharge and reads back only the result code. setRequestFields copies twelve
 * values, including the start date, from a caller's Customer, and getRequestBody encodes them in a
 * fixed order. parseResponse writes the reply's result into a new Customer, and getData gives that
 * new Customer to a ProductInfoHolder. Because getData reads the field that parseResponse assigns,
 * calling getData first hands the holder null.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Flat-rate recharge request. Its fields come from a Customer and the "result" is stored in that
 * Customer's result code.
 */
public class RechargeFlatRequest implements DataProvider {
    private Customer response;
    private Context context;

    private String controlNo = "";
    private String startDate = "";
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
        return 1014;
    }

    @Override
    public Object parseResponse(String aResponse) {
        // Built fresh on each parse rather than reusing the Customer given to setRequestFields, so
        // the request data and the reply stay separate.
        response = new Customer();

        try {
            JSONObject json = new JSONObject(aResponse);
            result = json.getString ("result");

            // The code is set and logged, then set again below, so the final code is the raw
            // result either way.
            if (!result.equals("0000")) {
                response.setResultCode(json.getString("result"));
                Log.e("SvRecharFlat", "??? return     [" + response.getResultCode() + "]");
            }

            response.setResultCode(json.getString("result"));
            Log.e("SvRecharFlat", ">>> result      [" + response.getResultCode() + "]");
        } catch (Exception e) {
            // Covers text that is not JSON and a reply without "result". For {"result":"0000"}
            // this line is never reached.
            response.setResultCode("EDEF");
        }

        return this;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    /**
     * A null reqInfo throws on the first getter. Null values returned by the getters are stored as
     * they are.
     */
    public void setRequestFields(Customer reqInfo) {
        this.controlNo = reqInfo.getControlNo();
        this.startDate = reqInfo.getStartDate();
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

        FormEncoder.appendParam(true, aBuf, "control_no", controlNo);
        // start_date follows control_no. It is the one field this body has beyond those of the
        // credit recharge body.
        FormEncoder.appendParam(false, aBuf, "start_date", startDate);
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
        // A new holder on each call, wrapping whatever parseResponse last stored.
        ProductInfoHolder holder = new ProductInfoHolder();

        holder.setFlatResult(response);
        return holder;
    }
}
