/*
 * Request 1019 that posts the control number, e-mail and password as a form body. The JSON reply
 * becomes a MessageNote holding only the result code: "0000" on success, the server's code
 * otherwise, or "EDEF" when the reply cannot be read. getData wraps the note in a new
 * DiscountInfoHolder.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class TransRegRequest implements DataProvider {
	
	private Context					context;

	private String					controlNo = "";
	private String					email = "";
	private String					password = "";
	
	private String					resultCode = "";
	private MessageNote				transRegResult;
	
	@Override
	public int getRequestCode() {
		return 1019;
	}

	@Override
	public Object parseResponse(String json) {
		JSONObject jsonObject;
		
		// Replaced on every parse, so no earlier result is carried over.
		transRegResult = new MessageNote();
		
		try {
			jsonObject = new JSONObject(json);
			resultCode = jsonObject.getString("result");
			// A non-"0000" result returns early with only the result code set.
			if (!resultCode.equals("0000")) {
				transRegResult.setResultCode(jsonObject.getString("result"));
				Log.e("SvTransReg", "??? return     [" + transRegResult.getResultCode() + "]");
				return this;
			}
			transRegResult.setResultCode(jsonObject.getString("result"));
			Log.e("SvTransReg", ">>> result      [" + transRegResult.getResultCode() + "]");
		} catch (Exception e) {
			// Any parse error or missing "result" key leaves "EDEF" as the result code.
			transRegResult.setResultCode("EDEF");
		}
		
		return this;
	}

	@Override
	public void init(Context ctxt) {
		context = ctxt;
	}
	
	public void setParams(
			String ctrlno,
			String email,
			String pass
			) {
		controlNo = ctrlno;
		this.email = email;
		password = pass;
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
		DiscountInfoHolder holder = new DiscountInfoHolder();
		holder.setTransRegResult(transRegResult);
		return holder;
	}

}
