package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Builds the email change request with a password and parses its result code. getRequestCode returns
 * 1010.
 */
public class ModEmailService implements DataProvider
{

    /*
     * Field definition for service method
     */
    private String controlNo = "";
    private String email = "";
    private String password = "";
    private String result = "";

    /*
     * Data object to manage data during the process
     */
    private BookingInfo response;
    private Context context;

    @Override
    public int getRequestCode() {
        return 1010;
    }

    /**
     * The result code is stored in the BookingInfo. An error code is logged and then stored the same
     * way as success. Invalid JSON or a missing "result" stores "EDEF". Returns this for getData.
     */
    @Override
    public Object parseResponse(String str) {
        // initiate
        response = new BookingInfo();
        try {
            JSONObject reader = new JSONObject(str);

            result = reader.getString("result");

            // Any result other than "0000" is an error code
            if (!result.equals("0000")) {
                response.setResult(reader.getString("result"));
                Log.e("SvModEmail", "??? return     [" + response.getResult() + "]");
            }

            response.setResult(reader.getString("result"));

            Log.e("SvModEmail", ">>> result      [" + response.getResult() + "]");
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
     * Parameters map in order to control_no, e-mail and pass_word.
     */
    public void setParams(String pn, String em, String pw) {
        controlNo = pn;
        email = em;
        password = pw;
    }

    @Override
    public String getRequestBody() {
        StringBuilder sb = new StringBuilder();

        FormEncoder.appendParam(true, sb, "control_no", controlNo);
        FormEncoder.appendParam(false, sb, "e-mail", email);
        FormEncoder.appendParam(false, sb, "pass_word", password);
        return sb.toString();
    }

    @Override
    public Object getData() {
        // The BookingInfo is wrapped in a HistoryInfoHolder, so callers unwrap it through
        // getEmailChangeResult.
        HistoryInfoHolder holder = new HistoryInfoHolder();
        holder.setEmailChangeResult(response);
        return holder;
    }
}
