package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Builds the balance request and parses its JSON reply. getRequestCode returns 1006.
 */
public class BalanceService implements DataProvider
{

    /*
     * Field definition for service method
     */
    private String controlNo = "";
    private String isoCode = "";
    private String result = "";

    /*
     * Data object to manage data during the process
     */
    private ItemInfo response;
    private Context context;

    @Override
    public int getRequestCode() {
        return 1006;
    }

    /**
     * Parses the reply and returns this for getData. Invalid JSON or any missing key sets the
     * result code to "EDEF".
     */
    @Override
    public Object parseResponse(String str) {
        // initiate
        response = new ItemInfo();
        try {
            JSONObject reader = new JSONObject(str);

            result = reader.getString("result");

            // Any result other than "0000" is an error code
            if (!result.equals("0000")) {
                response.setResultCode(reader.getString("result"));
                Log.e("SvBalance", "??? return     [" + response.getResultCode() + "]");
            }

            // SetupFragment reads the result code and balance_amt. All seven keys are required,
            // even for an error code.
            response.setResultCode(reader.getString("result"));
            response.setBalance(reader.getString("balance_amt"));
            response.setLimitDate(reader.getString("limit_date"));
            response.setFreeBalance(reader.getString("balance_amt2"));
            response.setFreeLimitDate(reader.getString("limit_date2"));
            response.setRemainMin(reader.getString("remain_min"));
            response.setAccessNo(reader.getString("access_no"));

            Log.e("SvBalance", ">>> result      [" + response.getResultCode() + "]");
        } catch (Exception e) {
            // Always deal with the exception
            response.setResultCode("EDEF");
        }

        return this;
    }

    @Override
    public void init(Context c) {
        context = c;
    }

    public void setCodes(String pn, String ic) {
        controlNo = pn;
        isoCode = ic;
    }

    /**
     * control_no comes first. Only that call is passed true.
     */
    @Override
    public String getRequestBody() {
        StringBuilder sb = new StringBuilder();

        FormEncoder.appendParam(true, sb, "control_no", controlNo);
        FormEncoder.appendParam(false, sb, "iso_code", isoCode);
        return sb.toString();
    }

    @Override
    public Object getData() {
        // Wraps the latest parsed response, which is null until parseResponse has run.
        BalanceResponseHolder holder = new BalanceResponseHolder();
        holder.setBalanceResponse(response);
        return holder;
    }
}
