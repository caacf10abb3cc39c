/*
 * Request 1001 that sends the device's control number, network and version details as a form body
 * and turns the JSON reply into an SmsRecord. setParams supplies the fields, getRequestBody
 * encodes them, parseResponse fills a new SmsRecord on each call, and getData wraps that record in
 * a new CouponInfoHolder.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class RenewRequest implements DataProvider {

	private Context					context;
	
	private String					controlNo = "";
	private String					mccCode = "";
	private String					mncCode = "";
	private String					isoCode = "";
	private String					osType = "";
	private String					token = "";
	private String					appVer = "";
	private String					osVer = "";
	private String					modelType = "";

	/**
	 * Raw "result" string of the last parsed reply; "0000" marks success.
	 */
	private String					resultCode = "";
	
	private SmsRecord				renewResult;
	
	@Override
	public int getRequestCode() {
		return 1001;
	}

	@Override
	public Object parseResponse(String json) {
		JSONObject jsonObject;
		
		// A new record for each parse, so fields from an earlier reply never carry over.
		renewResult = new SmsRecord();
		
		try {
			jsonObject = new JSONObject(json);
			
			resultCode = jsonObject.getString("result");
			
			// Any result other than "0000" is stored as the result and returned early, so the
			// success-only fields below stay unset.
			if (!resultCode.equals("0000")) {
				
				renewResult.setResult(jsonObject.getString("result"));
				
				Log.e("SvRenew", "??? return     [" + renewResult.getResult() + "]");
				
				return this;
			}
			
			// On success every listed key must be present: getString throws for a missing key, the
			// catch then overwrites the result with "EDEF", and fields already set stay set.
			renewResult.setResult(jsonObject.getString("result"));
			renewResult.setRemainMin(jsonObject.getString("remain_min"));
			renewResult.setIsoCode(jsonObject.getString("iso_code"));
			renewResult.setAccessNo(jsonObject.getString("access_no"));
			renewResult.setBalanceAmt(jsonObject.getString("balance_amt"));
			renewResult.setRegDate(jsonObject.getString("app_ver"));
			renewResult.setVnsVer(jsonObject.getString("vns_ver"));
			renewResult.setPopupUrl(jsonObject.getString("popup_url"));
			
			Log.e("SvRenew", ">>> result      [" + renewResult.getResult() + "]");
		} catch (Exception e) {
			// Invalid JSON or a missing "result" key also ends here, with "EDEF" as the only field
			// set.
			renewResult.setResult("EDEF");
		}
		
		// The request itself is returned so the handler can call getRequestCode and getData on it.
		return this;
	}

	@Override
	public void init(Context ctxt) {
		context = ctxt;
	}
	
	public void setParams(
			String ctrlno,
			String mcc,
			String mnc,
			String isocode,
			String osType,
			String token,
			String appVer,
			String osVer,
			String modelType
			) {
		controlNo = ctrlno;
		mccCode = mcc;
		mncCode = mnc;
		isoCode = isocode;
		this.osType = osType;
		this.token = token;
		this.appVer = appVer;
		this.osVer = osVer;
		this.modelType = modelType;
	}

	@Override
	public String getRequestBody() {
		// Example output: control_no=C1&mcc_code=123&mnc_code=45&..., with only the first pair
		// lacking a leading "&" and each value URL-encoded.
		StringBuilder sb = new StringBuilder();
		FormEncoder.appendParam(true, sb, "control_no", controlNo);
		FormEncoder.appendParam(false, sb, "mcc_code", mccCode);
		FormEncoder.appendParam(false, sb, "mnc_code", mncCode);
		FormEncoder.appendParam(false, sb, "iso_code", isoCode);
		FormEncoder.appendParam(false, sb, "os_type", osType);
		FormEncoder.appendParam(false, sb, "token", token);
		FormEncoder.appendParam(false, sb, "app_ver", appVer);
		FormEncoder.appendParam(false, sb, "os_ver", osVer);
		FormEncoder.appendParam(false, sb, "model_type", modelType);
		
		return sb.toString();
	}

	@Override
	public Object getData() {
		// Called before parseResponse, the holder carries a null record.
		CouponInfoHolder holder = new CouponInfoHolder();
		holder.setRenewResult(renewResult);
		return holder;
	}
	
}
