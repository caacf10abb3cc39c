package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Builds the agency code request and parses its JSON reply. getRequestCode returns 1000, a value that
 * differs across these providers.
 */
public class AgencyService implements DataProvider
{

    /*
     * Field definition for service method
     */
    private String appCode = "";
    private String agencyCode = "";
    private String result = "";

    /*
     * Data object to manage data during the process
     */
    private RecharInfo response;
    private Context context;

    @Override
    public int getRequestCode() {
        return 1000;
    }

    /**
     * Parses the reply and returns this so the caller can then call getData. Invalid JSON or a
     * missing key sets the result to "EDEF".
     */
    @Override
    public Object parseResponse(String str) {
        // initiate
        response = new RecharInfo();
        try {
            JSONObject reader = new JSONObject(str);

            result = reader.getString("result");

            // Any result other than "0000" is an error code
            if (!result.equals("0000")) {
                // For a non-"0000" result this is only logged, and the same value is written again
                // below.
                response.setResult(reader.getString("result"));
                Log.e("SvAgency", "??? return     [" + response.getResult() + "]");
            }

            // A missing sd_code or agency_code turns even an error reply into "EDEF".
            response.setResult(reader.getString("result"));
            response.setSdCode(reader.getString("sd_code"));
            response.setAgencyCode(reader.getString("agency_code"));

            Log.e("SvAgency", ">>> result      [" + response.getResult() + "]");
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

    public void setCodes(String ac, String dc) {
        appCode = ac;
        agencyCode = dc;
    }

    /**
     * Builds the form body. Only the first pair is passed true.
     */
    @Override
    public String getRequestBody() {
        StringBuilder sb = new StringBuilder();

        FormEncoder.appendParam(true, sb, "app_code", appCode);
        FormEncoder.appendParam(false, sb, "agency_code", agencyCode);
        return sb.toString();
    }

    @Override
    public Object getData() {
        // Wraps the latest parsed response, which is null until parseResponse has run.
        RecharInfoHolder holder = new RecharInfoHolder();
        holder.setAgencyResult(response);

        return holder;
    }
}
