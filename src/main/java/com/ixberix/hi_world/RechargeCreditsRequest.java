package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Credit recharge request. All fields are copied out of a Profile whose getters do not match the
 * names of the values they carry.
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
        response = new Profile();

        try {
            JSONObject json = new JSONObject(aResponse);
            result = json.getString ("result");

            // No early return. The result is set and logged a second time below with the same
            // value.
            if (!result.equals("0000")) {
                response.setIntro(json.getString("result"));
                Log.e("SvRecharCredits", "??? return     [" + response.getIntro() + "]");
            }

            response.setIntro(json.getString("result"));
            Log.e("SvRecharCredits", ">>> result      [" + response.getIntro() + "]");
        } catch (Exception e) {
            response.setIntro("EDEF");
        }

        return this;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    /**
     * The mapping is positional across unrelated getters, for example card number from
     * getBirthday, expiry from getGender, password from getPhone, ISO code from getPhoto. The
     * caller must fill the Profile using this same mapping.
     */
    public void setRequestFields(Profile reqInfo) {
        this.controlNo = reqInfo.getName();
        this.creditCard = reqInfo.getBirthday();
        this.validThru = reqInfo.getGender();
        this.birthDate = reqInfo.getEmail();
        this.password = reqInfo.getPhone();
        this.rechargeDn = reqInfo.getAddress();
        this.nationCode = reqInfo.getZipCode();
        this.rechargeAmt = reqInfo.getJob();
        this.monetaryUnit = reqInfo.getCompany();
        this.rechargeType = reqInfo.getHobby();
        this.isoCode = reqInfo.getPhoto();
    }

    @Override
    public String getRequestBody() {
        StringBuilder aBuf = new StringBuilder();

        // The order of the keys here is the order they are sent in, with control_no as the leading
        // parameter.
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

        return new String(aBuf.toString());
    }

    @Override
    public Object getData() {
        TicketInfoHolder holder = new TicketInfoHolder();

        holder.setTicketInfo(response);
        return holder;
    }
}
