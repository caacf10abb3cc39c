package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Builds the language change request and parses its result code. getRequestCode returns 1008.
 */
public class LangChangeService implements DataProvider
{

    /*
     * Field definition for service method
     */
    private String controlNo;
    /**
     * These two fields start as null rather than "", so getRequestBody passes null until setParams is
     * called.
     */
    private String langType;
    private String result = "";

    /*
     * Data object to manage data during the process
     */
    private TokenHolder response;
    private Context context;

    @Override
    public int getRequestCode() {
        return 1008;
    }

    /**
     * The result code is stored through setResult in both branches. Invalid JSON or a missing
     * "result" stores "EDEF". Returns this for getData.
     */
    @Override
    public Object parseResponse(String str) {
        // initiate
        response = new TokenHolder();
        try {
            JSONObject reader = new JSONObject(str);

            result = reader.getString("result");

            // Any result other than "0000" is an error code
            if (!result.equals("0000")) {
                response.setResult(reader.getString("result"));
                Log.e("SvLangChange", "??? return     [" + response.getResult() + "]");
            } else {
                response.setResult(reader.getString("result"));

                Log.e("SvLangChange", ">>> result     [" + response.getResult() + "]");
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

    public void setParams(String pn, String lt) {
        controlNo = pn;
        langType = lt;
    }

    @Override
    public String getRequestBody() {
        StringBuilder sb = new StringBuilder();

        // control_no comes first and is the only pair passed true.
        FormEncoder.appendParam(true, sb, "control_no", controlNo);
        FormEncoder.appendParam(false, sb, "lang_type", langType);
        return sb.toString();
    }

    @Override
    public Object getData() {
        // The TokenHolder is wrapped in a CreditInfoHolder, so callers unwrap it through
        // getLangChangeResult.
        CreditInfoHolder holder = new CreditInfoHolder();
        holder.setLangChangeResult(response);
        return holder;
    }
}
