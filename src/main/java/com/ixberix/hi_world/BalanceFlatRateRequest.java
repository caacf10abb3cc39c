package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request for the balance and flat-rate list. The result, amounts and limit dates go into an
 * OrderDetail, and the entries are gathered into a list of FlatEntry.
 */
public class BalanceFlatRateRequest implements DataProvider {
    private OrderDetail response;
    private ArrayList<FlatEntry> flatEntries;
    private Context context;

    private String controlNo = "";
    private String isoCode = "";

    private String result = "";

    @Override
    public int getRequestCode() {
        return 1015;
    }

    @Override
    public Object parseResponse(String aResponse) {
        response = new OrderDetail();
        flatEntries = new ArrayList<FlatEntry>();

        try {

            JSONObject json = new JSONObject(aResponse);

            result = json.getString ("result");

            // On a non-"0000" result only the result is set and the item list stays empty.
            if (!result.equals("0000")) {
                response.setResult(json.getString("result"));
                Log.e("SvRechargeAmt", "??? return     [" + response.getResult() + "]");

                return this;
            }
            JSONArray list_item;
            JSONObject list_obj;
            response.setResult(json.getString("result"));
            response.setBalance(json.getString("balance_amt"));
            response.setBalanceDate(json.getString("limit_date"));
            response.setFreeBalance(json.getString("balance_amt2"));
            response.setFreeBalanceDate(json.getString("limit_date2"));
            // flat_rate_cnt is stored as the flat-rate count and then parsed as the loop bound.
            // A non-numeric count ends in "EDEF".
            response.setFlatRateCount(json.getString("flat_rate_cnt"));
            int repeat_count = Integer.valueOf(response.getFlatRateCount());

            list_item = json.getJSONArray("flat_rate");
            // The loop is driven by the count, not by the array length. If the count is larger
            // than the "flat_rate" array, getJSONObject throws and the result becomes "EDEF". If
            // it is smaller, the extra entries are dropped.
            for (int loop = 0; loop < repeat_count; loop++) {

                list_obj = list_item.getJSONObject(loop);
                flatEntries.add(new FlatEntry(
                        list_obj.getString("start_date"),
                        list_obj.getString("recharge_dn"),
                        list_obj.getString("recharge_amt"),
                        list_obj.getString("recharge_type")
                ));
            }
            response.setItems(flatEntries);
            Log.e("SvRechargeAmt", ">>> result           [" + response.getResult() + "]");

        } catch (Exception e) {
            // By this point some fields may already be filled. Only the result is overwritten.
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
        AccountInfoHolder holder = new AccountInfoHolder();

        holder.setAccountInfo(response);
        return holder;
    }
}
