/*
 * Fetches the VNS list for a control number and app code. parseResponse reads the JSON reply into
 * a fresh ShopInfo: the result, the declared count from "vns_cnt", and one NationRecord per entry
 * of "vns_list", each built from eight string keys. getData hands that ShopInfo to a
 * PlanInfoHolder, so it has to run after parseResponse.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request for the nation/VNS list. Each vns_list entry becomes a NationRecord, and the result and
 * count are kept in the result and vnsCount fields of a ShopInfo.
 */
public class VnsQueryRequest implements DataProvider {
    private ShopInfo response;
    private ArrayList<NationRecord> vnsList;
    private Context context;

    private String controlNo = "";
    private String appCode = "";

    private String result = "";

    @Override
    public int getRequestCode() {
        return 1017;
    }

    @Override
    public Object parseResponse(String aResponse) {
        response = new ShopInfo();
        // Rebuilt on each call, so entries from an earlier reply never mix into a new one.
        vnsList = new ArrayList<NationRecord>();

        try {

            JSONObject json = new JSONObject(aResponse);

            result = json.getString ("result");

            // A failure returns with an empty VNS list. Callers should check the result field
            // before reading the list.
            if (!result.equals("0000")) {
                response.setResult(json.getString("result"));
                Log.e("SvQryVns", "??? return     [" + response.getResult() + "]");

                return this;
            }
            JSONArray list_item;
            JSONObject list_obj;
            response.setResult(json.getString("result"));
            response.setVnsCount(json.getString("vns_cnt"));
            // vns_cnt is parsed as an int. A non-numeric value throws and turns the result into
            // "EDEF".
            int repeat_count = Integer.valueOf(response.getVnsCount());

            list_item = json.getJSONArray("vns_list");
            // The count, not the array length, bounds the loop. A vns_cnt of "2" with a five-entry
            // array reads two records, while "6" throws on the sixth and ends in "EDEF".
            for (int loop = 0; loop < repeat_count; loop++) {

                list_obj = list_item.getJSONObject(loop);
                // Every entry needs all eight keys. One missing key throws, so the whole reply
                // becomes "EDEF" rather than a partial list.
                vnsList.add(new NationRecord(
                        list_obj.getString("mcc"),
                        list_obj.getString("mnc"),
                        list_obj.getString("iso_code"),
                        list_obj.getString("nation_code"),
                        list_obj.getString("nation_name_k"),
                        list_obj.getString("nation_name_e"),
                        list_obj.getString("gmin"),
                        list_obj.getString("vns")
                ));
            }
            // Attached only once every record is built. A ShopInfo marked "EDEF" after the count
            // was read holds the count but never this list.
            response.setVnsList(vnsList);
            Log.e("SvQryVns", ">>> result           [" + response.getResult() + "]");
            for(int i = 0; i < response.getVnsList().size(); i++) {
            }

        } catch (Exception e) {
            response.setResult("EDEF");
        }

        return this;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    public void setRequestFields(String aCNo, String aACode) {
        this.controlNo = aCNo;
        this.appCode = aACode;
    }

    @Override
    public String getRequestBody() {
        StringBuilder aBuf = new StringBuilder();

        // Only control_no is appended with true; app_code follows it.
        FormEncoder.appendParam(true, aBuf, "control_no", controlNo);
        FormEncoder.appendParam(false, aBuf, "app_code", appCode);

        return aBuf.toString();
    }

    @Override
    public Object getData() {
        PlanInfoHolder holder = new PlanInfoHolder();

        holder.setVnsInfo(response);
        return holder;
    }
}
