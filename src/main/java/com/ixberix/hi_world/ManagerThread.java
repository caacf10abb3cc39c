/*
 * Runs one server request on a background thread and posts the result to a Handler. The
 * constructor only stores the context, handler, request code and payload; run does the work once
 * the thread is started. run builds a Dispatcher and passes it the code and payload. It then sends
 * a Message whose what is the request code plus 1000 and whose obj is whatever dispatch returned.
 * Only codes 1000 to 1022 are handled, and any other code sends nothing.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ManagerThread extends Thread {
	private Context context = null;
	private Handler handler = null;
	/**
	 * Created fresh inside run, so each thread uses its own Dispatcher.
	 */
	private Dispatcher apiManager = null;
	private int requestType;
	private Object requestData;
	
	
	public ManagerThread(Context cont, Handler handler, int requestType, Object requestData) {
		this.context = cont;
		this.handler = handler;
		this.requestType = requestType;
		this.requestData = requestData;
	}
	
	
	// 요청 코드(1000번대)를 처리하여 응답 코드(2000번대)로 결과를 전달한다.
	@Override
	public void run() {
		
		// The Dispatcher is built on this worker thread and receives the same handler that the
		// result is posted to.
		this.apiManager = new Dispatcher(this.context, this.handler);
		
		if ( this.handler == null ) {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		} else {
			// obtainMessage ties the message to this handler. what starts as the request code, and
			// each matching case replaces it with the reply code.
			Message nextMsg = handler.obtainMessage();
			nextMsg.what = this.requestType;
			// Each case follows the same steps: log, set what to the code plus 1000, run dispatch,
			// send, then log again. For example, request 1005 is answered with what 2005.
			switch(this.requestType ) {
				case 1000:
					Log.e("ManagerThread", "REQ_AGENCY");
					nextMsg.what = 2000;
					// dispatch runs on this thread and blocks it until it returns, so the message
					// is sent only after the request has finished.
					nextMsg.obj = this.apiManager.dispatch(1000, this.requestData);
					handler.sendMessage(nextMsg);
					// The REQ_ and RES_ log lines bracket each call, so the gap between them in
					// the log shows how long the request took.
					Log.e("ManagerThread", "RES_AGENCY");
					break;

				case 1001:
					Log.e("ManagerThread", "REQ_RENEW");
					nextMsg.what = 2001;
					nextMsg.obj = this.apiManager.dispatch(1001, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_RENEW");
					break;

				case 1002:
					Log.e("ManagerThread", "REQ_JOIN");
					nextMsg.what = 2002;
					nextMsg.obj = this.apiManager.dispatch(1002, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_JOIN");
					break;
				case 1003:
					Log.e("ManagerThread", "REQ_QRYPW");
					nextMsg.what = 2003;
					nextMsg.obj = this.apiManager.dispatch(1003, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_QRYPW");
					break;
				case 1004:
					Log.e("ManagerThread", "REQ_REJOIN");
					nextMsg.what = 2004;
					nextMsg.obj = this.apiManager.dispatch(1004, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_REJOIN");
					break;					
				case 1005:
					Log.e("ManagerThread", "REQ_CALL");
					nextMsg.what = 2005;
					nextMsg.obj = this.apiManager.dispatch(1005, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_CALL");
					break;
				case 1006:
					Log.e("ManagerThread", "REQ_BALANCE");
					nextMsg.what = 2006;
					// A balance request, 1006, is answered as 2006; the handler tells replies
					// apart by what alone.
					nextMsg.obj = this.apiManager.dispatch(1006, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_BALANCE");
					break;
				case 1007:
					Log.e("ManagerThread", "REQ_NATION_CHANGE");
					nextMsg.what = 2007;
					nextMsg.obj = this.apiManager.dispatch(1007, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_NATION_CHANGE");
					break;
				case 1008:
					Log.e("ManagerThread", "REQ_LANG_CHANGE");
					nextMsg.what = 2008;
					nextMsg.obj = this.apiManager.dispatch(1008, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_LANG_CHANGE");
					break;
				case 1009:
					Log.e("ManagerThread", "REQ_MOD_TELNUM");
					nextMsg.what = 2009;
					nextMsg.obj = this.apiManager.dispatch(1009, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_MOD_TELNUM");
					break;
				case 1010:
					Log.e("ManagerThread", "REQ_MOD_EMAIL");
					nextMsg.what = 2010;
					nextMsg.obj = this.apiManager.dispatch(1010, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_MOD_EMAIL");
					break;
				case 1011:
					Log.e("ManagerThread", "REQ_MOD_PASSWD");
					nextMsg.what = 2011;
					nextMsg.obj = this.apiManager.dispatch(1011, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_MOD_PASSWD");
					break;
				case 1012:
					Log.e("ManagerThread", "REQ_RECHARGE_AMT");
					nextMsg.what = 2012;
					nextMsg.obj = this.apiManager.dispatch(1012, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_RECHARGE_AMT");
					break;
				case 1013:
					Log.e("ManagerThread", "REQ_RECHARGE_CREDISTS");
					nextMsg.what = 2013;
					// Code 1013 replies as 2013 under the same rule.
					nextMsg.obj = this.apiManager.dispatch(1013, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_RECHARGE_CREDISTS");
					break;
					
				case 1014:
					Log.e("ManagerThread", "REQ_RECHARGE_FLAT");
					nextMsg.what = 2014;
					nextMsg.obj = this.apiManager.dispatch(1014, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_RECHARGE_FLAT");
					break;
					
				case 1015:
					Log.e("ManagerThread", "REQ_QRY_MYINFO");
					nextMsg.what = 2015;
					nextMsg.obj = this.apiManager.dispatch(1015, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_QRY_MYINFO");
					break;
					
				case 1016:
					Log.e("ManagerThread", "REQ_FLAT_CANCEL");
					nextMsg.what = 2016;
					// Code 1016 replies as 2016; obj carries dispatch's result unchanged.
					nextMsg.obj = this.apiManager.dispatch(1016, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_FLAT_CANCEL");
					break;
					
				case 1017:
					Log.e("ManagerThread", "REQ_QRY_VNS");
					nextMsg.what = 2017;
					nextMsg.obj = this.apiManager.dispatch(1017, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_QRY_VNS");
					break;
					
				case 1018:
					Log.e("ManagerThread", "REQ_COUNSEL");
					nextMsg.what = 2018;
					nextMsg.obj = this.apiManager.dispatch(1018, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_COUNSEL");
					break;
					
				case 1019:
					Log.e("ManagerThread", "REQ_TRANS_REG");
					nextMsg.what = 2019;
					nextMsg.obj = this.apiManager.dispatch(1019, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_TRANS_REG");
					break;
					
				case 1020:
					Log.e("ManagerThread", "REQ_TRANS_REQ");
					nextMsg.what = 2020;
					nextMsg.obj = this.apiManager.dispatch(1020, this.requestData);
					// The message is handed to the handler's queue and processed on that handler's
					// thread, not this one.
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_TRANS_REQ");
					break;
					
				case 1021:
					Log.e("ManagerThread", "REQ_PUSH_FLAG");
					nextMsg.what = 2021;
					nextMsg.obj = this.apiManager.dispatch(1021, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_PUSH_FLAG");
					break;
					
				case 1022:
					Log.e("ManagerThread", "REQ_PUSH_CHK");
					nextMsg.what = 2022;
					// 1022 is the highest code handled; its reply is 2022.
					nextMsg.obj = this.apiManager.dispatch(1022, this.requestData);
					handler.sendMessage(nextMsg);
					Log.e("ManagerThread", "RES_PUSH_CHK");
					break;
					
				// An unrecognised code sends no message, so the handler never hears back about
				// that request.
				default:
					break;
			}
		}
	}
		
}
