/*
 * Sends the sign-up form and reads the server's JSON reply into a JoinResponse. A caller sets the
 * nine values with setParams, takes the form body from getRequestBody, and then passes the reply
 * text to parseResponse. That method returns the service itself, so the caller reaches the parsed
 * JoinResponse through getData. Each instance keeps one set of parameters and only its latest
 * reply.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Builds the sign-up request from nine parameters. On success it parses the assigned control
 * number. getRequestCode returns 1002.
 */
public class JoinService implements DataProvider
{

    /*
     * Field definition for service method
     */
    private String langType = "";
    private String isoCode = "";
    private String sdCode = "";
    private String agencyCode = "";
    private String telNo = "";
    private String nationCode = "";
    private String email = "";
    private String password = "";
    private String osType = "";
    private String result = "";

    /*
     * Data object to manage data during the process
     */
    private JoinResponse response;
    private Context context;

    @Override
    public int getRequestCode() {
        return 1002;
    }

    @Override
    public Object parseResponse(String str) {
        // initiate
        response = new JoinResponse();

        try {
            JSONObject reader = new JSONObject(str);

            result = reader.getString("result");

            // Any result other than "0000" is an error code
            if (!result.equals("0000")) {
                response.setResult(reader.getString("result"));
                Log.e("SvJoin", "??? return     [" + response.getResult() + "]");
            } else {
                response.setResult(reader.getString("result"));
                // control_no is read only on success. If it is missing, getString throws after the
                // result has already been set to "0000", and the catch overwrites it with "EDEF".
                response.setControlNo(reader.getString("control_no"));

                Log.e("SvJoin", ">>> result     [" + response.getResult() + "]");
            }
        } catch (Exception e) {
            // Always deal with the exception
            response.setResult("EDEF");
        }

        // Returns the service rather than the JoinResponse, so callers read the result through
        // getData.
        return this;
    }

    @Override
    public void init(Context c) {
        context = c;
    }

    /**
     * The parameters map to the fields in order: dc is the agency code, and em and pw are sent as
     * e-mail and pass_word.
     */
    public void setParams(String lt, String ic, String sc, String dc, String tn, String nc, String em, String pw,
            String ot) {
        langType = lt;
        isoCode = ic;
        sdCode = sc;
        agencyCode = dc;
        telNo = tn;
        nationCode = nc;
        email = em;
        password = pw;
        osType = ot;
    }

    @Override
    public String getRequestBody() {
        StringBuilder sb = new StringBuilder();

        // Parameters are appended in a fixed order, and only the first call passes true; every
        // later one passes false.
        FormEncoder.appendParam(true, sb, "lang_type", langType);
        FormEncoder.appendParam(false, sb, "iso_code", isoCode);
        FormEncoder.appendParam(false, sb, "sd_code", sdCode);
        FormEncoder.appendParam(false, sb, "agency_code", agencyCode);
        FormEncoder.appendParam(false, sb, "tel_no", telNo);
        FormEncoder.appendParam(false, sb, "nation_code", nationCode);
        FormEncoder.appendParam(false, sb, "e-mail", email);
        FormEncoder.appendParam(false, sb, "pass_word", password);
        FormEncoder.appendParam(false, sb, "os_type", osType);
        return sb.toString();
    }

    @Override
    public Object getData() {
        // The JoinResponse is wrapped in a PaymentInfoHolder, so callers unwrap it through
        // getJoinResponse.
        PaymentInfoHolder holder = new PaymentInfoHolder();
        holder.setJoinResponse(response);
        return holder;
    }
}
