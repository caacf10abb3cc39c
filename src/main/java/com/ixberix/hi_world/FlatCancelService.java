package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Builds the request that cancels a flat recharge and parses its result code. getRequestCode returns
 * 1016.
 */
public class FlatCancelService implements DataProvider
{

    /*
     * Field definition for service method
     */
    private String controlNo = "";
    private String startDate = "";
    private String rechargeDn = "";
    private String rechargeAmt = "";
    private String isoCode = "";
    private String result = "";

    /*
     * Data object to manage data during the process
     */
    private FlatCancelResponse response;
    private Context context;

    @Override
    public int getRequestCode() {
        return 1016;
    }

    /**
     * Only "result" is read. An error code is logged and then stored the same way as success.
     * Invalid JSON or a missing key stores "EDEF". Returns this for getData.
     */
    @Override
    public Object parseResponse(String str) {
        // initiate
        response = new FlatCancelResponse();
        try {
            JSONObject reader = new JSONObject(str);

            result = reader.getString("result");

            // Any result other than "0000" is an error code
            if (!result.equals("0000")) {
                response.setResult(reader.getString("result"));
                Log.e("SvFlatCancel", "??? return     [" + response.getResult() + "]");
            }

            response.setResult(reader.getString("result"));

            Log.e("SvFlatCancel", ">>> result      [" + response.getResult() + "]");
        } catch (Exception e) {
            // Always deal with the exception
            response.setResult("EDEF");
        }

        return this;
    }

    @Override
    public void init(Context c) {
        context = c;
    }

    /**
     * Parameters map in order to control_no, start_date, recharge_dn, recharge_amt and iso_code.
     */
    public void setParams(String pn, String sd, String nd, String na, String ic) {
        controlNo = pn;
        startDate = sd;
        rechargeDn = nd;
        rechargeAmt = na;
        isoCode = ic;
    }

    @Override
    public String getRequestBody() {
        StringBuilder sb = new StringBuilder();

        // Only the first pair is passed true. The rest follow in setParams order.
        FormEncoder.appendParam(true, sb, "control_no", controlNo);
        FormEncoder.appendParam(false, sb, "start_date", startDate);
        FormEncoder.appendParam(false, sb, "recharge_dn", rechargeDn);
        FormEncoder.appendParam(false, sb, "recharge_amt", rechargeAmt);
        FormEncoder.appendParam(false, sb, "iso_code", isoCode);
        return sb.toString();
    }

    @Override
    public Object getData() {
        // The response is wrapped in a LimitInfoHolder, so callers unwrap it through
        // getFlatCancelResponse.
        LimitInfoHolder holder = new LimitInfoHolder();
        holder.setFlatCancelResponse(response);
        return holder;
    }
}
