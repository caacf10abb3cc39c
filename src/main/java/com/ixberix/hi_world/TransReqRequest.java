/*
 * Request 1020 that posts the same three form fields as request 1019. Its JSON reply becomes a
 * RefundResponse: the result code is always set, and the transfer amount only when the result is
 * "0000". An unreadable reply gives "EDEF".
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class TransReqRequest implements DataProvider {
	
	private Context					context;
	
	private String					controlNo = "";
	private String					email = "";
	private String					password = "";
	
	private String					resultCode = "";
	private RefundResponse				transReqResult;
	
	@Override
	public int getRequestCode() {
		return 1020;
	}

	@Override
	public Object parseResponse(String json) {
		JSONObject jsonObject;
		
		transReqResult = new RefundResponse();
		
		try {
			jsonObject = new JSONObject(json);
			resultCode = jsonObject.getString("result");
			// A non-"0000" result returns at once, leaving the transfer amount unset.
			if (!resultCode.equals("0000")) {
				transReqResult.setResultCode(jsonObject.getString("result"));
				Log.e("SvTransReq", "??? return     [" + transReqResult.getResultCode() + "]");
				return this;
			}
			transReqResult.setResultCode(jsonObject.getString("result"));
			// A success reply without "trans_amt" makes getString throw, so the catch replaces the
			// stored "0000" with "EDEF".
			transReqResult.setTransAmt(jsonObject.getString("trans_amt"));
			Log.e("SvTransReq", ">>> result      [" + transReqResult.getResultCode() + "]");
		} catch (Exception e) {
			transReqResult.setResultCode("EDEF");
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
		// Built exactly as the TransRegRequest body.
		StringBuilder sb = new StringBuilder();
		FormEncoder.appendParam(true, sb, "control_no", controlNo);
		FormEncoder.appendParam(false, sb, "e-mail", email);
		FormEncoder.appendParam(false, sb, "pass_word", password);
		
		return sb.toString();
	}

	@Override
	public Object getData() {
		// The transfer reply is wrapped in a RefundInfoHolder for the listener.
		RefundInfoHolder holder = new RefundInfoHolder();
		holder.setTransReqResult(transReqResult);
		return holder;
	}

}
