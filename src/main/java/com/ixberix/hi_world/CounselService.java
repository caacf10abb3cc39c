package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Builds the counselling request from seven parameters and parses the result code. getRequestCode returns
 * 1018.
 */
public class CounselService implements DataProvider
{

    /*
     * Field definition for service method
     */
    private String controlNo = "";
    private String csName = "";
    private String csTel = "";
    private String nationCode = "";
    private String csMsg = "";
    private String csSms = "";
    private String csEmail = "";
    private String result = "";

    /*
     * Data object to manage data during the process
     */
    private CounselResponse response;
    private Context context;

    @Override
    public int getRequestCode() {
        return 1018;
    }

    /**
     * Both branches store the result code; they differ only in the log line. Invalid JSON or a
     * missing "result" stores "EDEF". Returns this for getData.
     */
    @Override
    public Object parseResponse(String str) {
        // initiate
        response = new CounselResponse();
        try {
            JSONObject reader = new JSONObject(str);

            result = reader.getString("result");

            // Any result other than "0000" is an error code
            if (!result.equals("0000")) {
                response.setResult(reader.getString("result"));
                Log.e("SvCounsel", "??? return     [" + response.getResult() + "]");
            } else {
                response.setResult(reader.getString("result"));

                Log.e("SvCounsel", ">>> result     [" + response.getResult() + "]");
            }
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
     * Parameters are assigned in order to control_no, cs_name, cs_tel, nation_code, cs_msg, cs_sms
     * and cs_email.
     */
    public void setParams(String pn, String cn, String ct, String nc, String cm, String cs, String ce) {
        controlNo = pn;
        csName = cn;
        csTel = ct;
        nationCode = nc;
        csMsg = cm;
        csSms = cs;
        csEmail = ce;
    }

    /**
     * Pairs are appended in setParams order. Only control_no is passed true.
     */
    @Override
    public String getRequestBody() {
        StringBuilder sb = new StringBuilder();

        FormEncoder.appendParam(true, sb, "control_no", controlNo);
        FormEncoder.appendParam(false, sb, "cs_name", csName);
        FormEncoder.appendParam(false, sb, "cs_tel", csTel);
        FormEncoder.appendParam(false, sb, "nation_code", nationCode);
        FormEncoder.appendParam(false, sb, "cs_msg", csMsg);
        FormEncoder.appendParam(false, sb, "cs_sms", csSms);
        FormEncoder.appendParam(false, sb, "cs_email", csEmail);
        return sb.toString();
    }

    @Override
    public Object getData() {
        // The CounselResponse is wrapped in a FeeInfoHolder, so callers unwrap it through
        // getCounselResponse.
        FeeInfoHolder holder = new FeeInfoHolder();
        holder.setCounselResponse(response);

        return holder;
    }
}
