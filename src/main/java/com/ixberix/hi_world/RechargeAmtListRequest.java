/*
 * Fetches the recharge amounts offered for a control number, ISO code and recharge type.
 * parseResponse reads the JSON reply into a fresh Reservation: the result code, the monetary unit,
 * the declared count, and a list of amount strings taken from the "recharge_amt" array. getData
 * then hands that Reservation to a ServiceInfoHolder, so it must follow parseResponse.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request for the list of recharge amounts. The result, monetary unit, count and amounts are stored
 * in a Reservation.
 */
public class RechargeAmtListRequest implements DataProvider {
    private Reservation response;
    private ArrayList<String> amountList;
    private Context context;

    private String controlNo = "";
    private String isoCode = "";
    private String rechargeType = "";

    private String result = "";

    @Override
    public int getRequestCode() {
        return 1012;
    }

    @Override
    public Object parseResponse(String aResponse) {
        response = new Reservation();
        // A new list is made on each call. It is attached to the Reservation only after every
        // entry has been read.
        amountList = new ArrayList<String>();

        try {

            JSONObject json = new JSONObject(aResponse);

            result = json.getString ("result");

            // On a failure code, the monetary unit, count and amounts are all left unset.
            if (!result.equals("0000")) {
                response.setResultCode(json.getString("result"));
                Log.e("SvRechargeAmt", "??? return     [" + response.getResultCode() + "]");

                return this;
            }
            JSONArray list_item;
            JSONObject list_obj;
            response.setResultCode(json.getString("result"));
            response.setMonetaryUnit(json.getString("monetary_unit"));
            response.setAmountCount(json.getString("recharge_amt_cnt"));
            // The loop bound is recharge_amt_cnt. A number larger than the array throws partway
            // through.
            int repeat_count = Integer.valueOf(response.getAmountCount());

            // With recharge_amt_cnt "1" and a three-entry array, only the first amount is kept. A
            // count of "0" or a negative count skips the loop and leaves the list empty.
            list_item = json.getJSONArray("recharge_amt");
            for (int loop = 0; loop < repeat_count; loop++) {

                list_obj = list_item.getJSONObject(loop);
                // Each entry must hold "amt". getString coerces a numeric amt such as 5000 to the
                // string "5000".
                amountList.add(list_obj.getString("amt"));
            }
            // Reached only after the loop finishes. If an entry fails, the list is never attached
            // and the Reservation's amounts stay unset.
            response.setAmounts(amountList);
            Log.e("SvRechargeAmt", ">>> result           [" + response.getResultCode() + "]");
            for(int i = 0; i < response.getAmounts().size(); i++) {
            }

        } catch (Exception e) {
            // Only the result code is overwritten. The monetary unit and count may still hold values
            // set before the failure.
            response.setResultCode("EDEF");
        }

        return this;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    public void setRequestFields(String aCNo, String aISO, String aType) {
        this.controlNo = aCNo;
        this.isoCode = aISO;
        this.rechargeType = aType;
    }

    @Override
    public String getRequestBody() {
        StringBuilder aBuf = new StringBuilder();

        FormEncoder.appendParam(true, aBuf, "control_no", controlNo);
        FormEncoder.appendParam(false, aBuf, "iso_code", isoCode);
        FormEncoder.appendParam(false, aBuf, "recharge_type", rechargeType);

        return aBuf.toString();
    }

    @Override
    public Object getData() {
        ServiceInfoHolder holder = new ServiceInfoHolder();

        holder.setAmountList(response);
        return holder;
    }
}
