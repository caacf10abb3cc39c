package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Builds the call request from six parameters and parses the result code. getRequestCode returns 1005.
 */
public class CallService implements DataProvider
{

    /*
     * Field definition for service method
     */
    private String controlNo = "";
    private String telNo = "";
    private String nationCode = "";
    private String accessNo = "";
    private String dnNo = "";
    private String isoCode = "";
    private String result = "";

    /*
     * Data object to manage data during the process
     */
    private CallResponse response;
    private Context context;

    @Override
    public int getRequestCode() {
        return 1005;
    }

    /**
     * Only "result" is read, so any reply carrying it is stored as is. Invalid JSON or a missing
     * "result" stores "EDEF". Returns this for getData.
     */
    @Override
    public Object parseResponse(String str) {
        // initiate
        response = new CallResponse();
        try {
            JSONObject reader = new JSONObject(str);

            result = reader.getString("result");

            // Any result other than "0000" is an error code
            if (!result.equals("0000")) {
                response.setResult(reader.getString("result"));
                Log.e("SvCall", "??? return     [" + response.getResult() + "]");
            }

            response.setResult(reader.getString("result"));

            Log.e("SvCall", ">>> result      [" + response.getResult() + "]");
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
     * Parameters are assigned in order to control_no, tel_no, nation_code, access_no, dn_no and
     * iso_code.
     */
    public void setParams(String pn, String tn, String nc, String ac, String dn, String ic) {
        controlNo = pn;
        telNo = tn;
        nationCode = nc;
        accessNo = ac;
        dnNo = dn;
        isoCode = ic;
    }

    /**
     * Pairs are appended in the same order as setParams. Only the first is passed true.
     */
    @Override
    public String getRequestBody() {
        StringBuilder sb = new StringBuilder();

        FormEncoder.appendParam(true, sb, "control_no", controlNo);
        FormEncoder.appendParam(false, sb, "tel_no", telNo);
        FormEncoder.appendParam(false, sb, "nation_code", nationCode);
        FormEncoder.appendParam(false, sb, "access_no", accessNo);
        FormEncoder.appendParam(false, sb, "dn_no", dnNo);
        FormEncoder.appendParam(false, sb, "iso_code", isoCode);
        return sb.toString();
    }

    @Override
    public Object getData() {
        // The CallResponse is wrapped in a CardInfoHolder. Callers must unwrap it through
        // getCallResponse.
        CardInfoHolder holder = new CardInfoHolder();
        holder.setCallResponse(response);
        return holder;
    }
}
