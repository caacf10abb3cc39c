/*
 * Runs one server request at a time for a screen. Each start method gets the request object for
 * its API number from createRequest and fills it from PreferenceStore values and its arguments. It
 * then hands that object to a new ManagerThread along with the handler and the same number.
 * runningThread is the busy flag: while it is set, every start method reports onError with 2000
 * plus the same offset and -3, then returns false. handleMessage clears the flag and passes the
 * reply to the listener.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class RechargeRequester implements Handler.Callback {

	private Handler				handler = null;
	/**
	 * Set when a request starts and cleared only when handleMessage receives a reply, so a second
	 * start call in between is refused.
	 */
	private ManagerThread		runningThread = null;

	private PreferenceStore 		prefStore = null;
	private DeviceUtils			deviceUtils = null;
	/**
	 * Decrypts the stored telephone number before startChangeTelNum and startCall send it.
	 */
	private Helper			helper = null;
	
	/**
	 * Receives every result and busy or missing-reply error; releaseListener sets it to null.
	 */
	private ResultListener		listener = null;

	private Context				context;

	public RechargeRequester(Context context, ResultListener	callback) {
		this.context = context;

		this.listener = callback;

		prefStore = new PreferenceStore(this.context);
		deviceUtils = new DeviceUtils();
		helper = new Helper(context);
		// Handler(Callback) binds to the current thread's Looper, so the constructor must run on a
		// thread that has one, and replies arrive on that thread; the null check always passes on
		// a new object.
		if (handler == null) {
			handler = new Handler(this);
		}
	}

	/**
	 * Join sends the target number with the stored language, ISO, sd, agency and nation codes; the
	 * three trailing literals are sent as given.
	 */
	public boolean startJoin(String targetTelNo) {
		JoinService t = (JoinService)createRequest(1002);
		t.setParams(
			String.valueOf(prefStore.getLang()),
			prefStore.getIsoCode(),
			prefStore.getSdCode(),
			prefStore.getAgencyCode(),
			targetTelNo, 
			prefStore.getNationCode(),
			"",
			"",
			"A"
			);					

		// The request is built and filled before this check, so when another request is busy the
		// new object is simply dropped, here with onError(2002, -3).
		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1002, t);
			runningThread.start();
		} else {
			// -3: another request is still running
			listener.onError(2002, -3);
			return false;
		}
		return true;
	}

	/**
	 * Sends the original number and nation code alongside the new number and the stored nation
	 * code, plus e-mail and password.
	 */
	public boolean startReJoin(String orgNationCode, String orgTelNo, String newTelNo, String email, String pswd) {
		ReJoinRequest r = (ReJoinRequest)createRequest(1004);
		r.setRequestFields(
			String.valueOf(prefStore.getLang()),
			prefStore.getIsoCode(),
			prefStore.getSdCode(),
			prefStore.getAgencyCode(),
			orgTelNo, orgNationCode,
			newTelNo, prefStore.getNationCode(),
			email, pswd,
			"A");

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1004, r);
			runningThread.start();
		} else {
			listener.onError(2004, -3);
			return false;
		}
		return true;
	}

	public boolean startChangeTelNum(String newTelNo, String newNationCode) {
		ChangeTelNumRequest t = (ChangeTelNumRequest)createRequest(1009);
		// The stored telephone number is decrypted first; the new number and nation code come from
		// the caller.
		t.setRequestFields(
			prefStore.getControlNo(),
			helper.decryptString(prefStore.getTelnum()), 
			prefStore.getNationCode(),
			newTelNo, newNationCode,
			"",
			prefStore.getIsoCode()
			);

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1009, t);
			runningThread.start();
		} else {
			listener.onError(2009, -3);
			return false;
		}
		return true;
	}

	/**
	 * Needs only the stored control number and ISO code; a busy refusal reports 2006, which
	 * VnsFragment's listener treats as a failed balance check.
	 */
	public boolean startBalanceCheck() {
		BalanceService r = (BalanceService)createRequest(1006);
		r.setCodes(prefStore.getControlNo(), prefStore.getIsoCode());

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1006, r);
			runningThread.start();
		} else {
			listener.onError(2006, -3);
			return false;
		}
		return true;
	}

	/**
	 * Sends request 1015 through BalanceFlatRateRequest with the stored control number and ISO
	 * code.
	 */
	public boolean startMyInfoQuery() {
		BalanceFlatRateRequest r = (BalanceFlatRateRequest)createRequest(1015);
		r.setRequestFields(prefStore.getControlNo(), prefStore.getIsoCode());

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1015, r);
			runningThread.start();
		} else {
			listener.onError(2015, -3);
			return false;
		}
		return true;
	}

	/**
	 * Converts the stored MCC and MNC numbers to strings and sends "A" as the OS type, together
	 * with the token and version details.
	 */
	public boolean startRenew() {
		RenewRequest r = (RenewRequest)createRequest(1001);
		r.setParams(
			prefStore.getControlNo(),
			String.valueOf(prefStore.getMcc()),
			String.valueOf(prefStore.getMnc()),
			prefStore.getIsoCode(),
			"A",
			prefStore.getToken(),
			prefStore.getLibVer(),
			prefStore.getOsVer(),
			prefStore.getModelType()
			);

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1001, r);
			runningThread.start();
		} else {
			listener.onError(2001, -3);
			return false;
		}
		return true;
	}

	/**
	 * Sends the decrypted stored number, nation code and access number along with the number to
	 * call.
	 */
	public boolean startCall(String callNum) {
		CallService r = (CallService)createRequest(1005);
		r.setParams(
			prefStore.getControlNo(),
			helper.decryptString(prefStore.getTelnum()), 
			prefStore.getNationCode(),
			prefStore.getAccessNo(),
			callNum,
			prefStore.getIsoCode()
			);

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1005, r);
			runningThread.start();
		} else {
			listener.onError(2005, -3);
			return false;
		}
		return true;
	}

	/**
	 * Uses the stored app code rather than the control number.
	 */
	public boolean startAgencyQuery(String targetCode) {
		AgencyService r = (AgencyService)createRequest(1000);
		r.setCodes(prefStore.getAppCode(), targetCode);

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1000, r);
			runningThread.start();
		} else {
			listener.onError(2000, -3);
			return false;
		}
		return true;
	}

	public boolean startModEmail(String email, String password) {
		ModEmailService r = (ModEmailService)createRequest(1010);
		r.setParams(
			prefStore.getControlNo(),
			email, password
		);
		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1010, r);
			runningThread.start();
		} else {
			listener.onError(2010, -3);
			return false;
		}
		return true;
	}

	public boolean startLangChange() {
		LangChangeService r = (LangChangeService)createRequest(1008);
		// The stored language value is sent as its decimal string form.
		r.setParams(
			prefStore.getControlNo(),
			String.valueOf(prefStore.getLang())
			);
		
		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1008, r);
			runningThread.start();
		} else {
			listener.onError(2008, -3);
			return false;
		}
		return true;
	}

	public boolean startNationChange(String nationCode) {
		NationChangeRequest r = (NationChangeRequest)createRequest(1007);
		// The new nation code comes from the caller, not from PreferenceStore.
		r.setRequestFields(
			prefStore.getControlNo(),
			nationCode
			);
		
		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1007, r);
			runningThread.start();
		} else {
			listener.onError(2007, -3);
			return false;
		}
		return true;
	}

	public boolean startChangePassword(String oldPassword, String newPassword) {
		ChangePasswordRequest r = (ChangePasswordRequest)createRequest(1011);
		r.setRequestFields(
			prefStore.getControlNo(),
			oldPassword, newPassword);

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1011, r);
			runningThread.start();
		} else {
			listener.onError(2011, -3);
			return false;
		}
		return true;
	}

	/**
	 * Works without a control number: the user is identified by the given number, the stored
	 * nation code and the e-mail.
	 */
	public boolean startPasswordQuery(String strTelNo, String strEmail) {
		PasswordQueryRequest r = (PasswordQueryRequest)createRequest(1003);
		r.setRequestFields(strTelNo, prefStore.getNationCode(), strEmail);

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1003, r);
			runningThread.start();
		} else {
			listener.onError(2003, -3);
			return false;
		}
		return true;
	}

	/**
	 * Takes the control number from the caller instead of PreferenceStore and sends a fixed second
	 * field.
	 */
	public boolean startVnsQuery(String controlNo) {
		VnsQueryRequest r = (VnsQueryRequest)createRequest(1017);
		r.setRequestFields(controlNo, "2222");
		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1017, r);
			runningThread.start();
		} else {
			listener.onError(2017, -3);
			return false;
		}
		return true;
	}

	public boolean startRechargeAmtList(String isoCode, String rechargeType) {
		RechargeAmtListRequest r = (RechargeAmtListRequest)createRequest(1012);
		// ISO code and recharge type come from the caller, so they may differ from the stored ISO
		// code.
		r.setRequestFields(prefStore.getControlNo(), isoCode, rechargeType);
		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1012, r);
			runningThread.start();
		} else {
			listener.onError(2012, -3);
			return false;
		}
		return true;
	}

	public boolean startRechargeCredits(Profile profile) {
		RechargeCreditsRequest r = (RechargeCreditsRequest)createRequest(1013);
		// The whole Profile object is passed to setRequestFields.
		r.setRequestFields(profile);

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1013, r);
			runningThread.start();
		} else {
			listener.onError(2013, -3);
			return false;
		}
		return true;
	}

	public boolean startRechargeFlat(Customer flatPrst) {
		RechargeFlatRequest t = (RechargeFlatRequest)createRequest(1014);
		// The whole Customer object is passed to setRequestFields.
		t.setRequestFields(flatPrst);

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1014, t);
			runningThread.start();
		} else {
			listener.onError(2014, -3);
			return false;
		}
		return true;
	}

	public boolean startFlatCancel(String startDate, String rechargeDn, String rechargeAmt) {
		FlatCancelService r = (FlatCancelService)createRequest(1016);
		r.setParams(
			prefStore.getControlNo(),
			startDate,
			rechargeDn,
			rechargeAmt,
			prefStore.getIsoCode()
			);

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1016, r);
			runningThread.start();
		} else {
			listener.onError(2016, -3);
			return false;
		}
		return true;
	}

	/**
	 * Only the control number is stored; every other counsel field comes from the caller.
	 */
	public boolean startCounsel(String fromName, String telNo, String country, String message, String sms, String email) {
		CounselService r = (CounselService)createRequest(1018);
		r.setParams(
			prefStore.getControlNo(),
			fromName,
			telNo,
			country,
			message,
			sms,
			email
			);

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1018, r);
			runningThread.start();
		} else {
			listener.onError(2018, -3);
			return false;
		}
		return true;
	}

	public boolean startPushFlag(boolean act) {
		// true is sent as "Y", false as "N".
		String cmd = act ? "Y" : "N";
		PushFlagRequest r = (PushFlagRequest)createRequest(1021);
		r.setRequestFields(prefStore.getControlNo(), cmd);
		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1021, r);
			runningThread.start();
		} else {
			listener.onError(2021, -3);
			return false;
		}
		return true;
	}
	
	public boolean startPushCheck(String seq) {
		PushCheckRequest r = (PushCheckRequest)createRequest(1022);
		r.setRequestFields(prefStore.getControlNo(), seq);
		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1022, r);
			runningThread.start();
		} else {
			listener.onError(2022, -3);
			return false;
		}
		return true;
	}
	
	/**
	 * TransReg and TransReq send the same three fields and differ only in API number, 1019 and
	 * 1020.
	 */
	public boolean startTransReg(String email, String password) {
		TransRegRequest r = (TransRegRequest)createRequest(1019);
		r.setParams(prefStore.getControlNo(), email, password);

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1019, r);
			runningThread.start();
		} else {
			listener.onError(2019, -3);
			return false;
		}
		return true;
	}
	
	public boolean startTransReq(String email, String password) {
		TransReqRequest r = (TransReqRequest)createRequest(1020);
		r.setParams(prefStore.getControlNo(), email, password);

		if (runningThread == null) {
			runningThread = new ManagerThread(this.context, handler, 1020, r);
			runningThread.start();
		} else {
			listener.onError(2020, -3);
			return false;
		}
		return true;
	}
	
	// maps an API number to a new request object
	private DataProvider createRequest(int requestCode) {
		// Each API number used by the start methods has a case here, so each of their casts
		// matches the created type.
		DataProvider	request = null;

		switch (requestCode) {
			case 1000:
				request = new AgencyService();
				break;

			case 1002:
				request = new JoinService();
				break;

			case 1011:
				request = new ChangePasswordRequest();
				break;

			case 1004:
				request = new ReJoinRequest();
				break;

			case 1005:
				request = new CallService();
				break;

			case 1010:
				request = new ModEmailService();
				break;

			case 1008:
				request = new LangChangeService();
				break;

			case 1006:
				request = new BalanceService();
				break;

			case 1001:
				request = new RenewRequest();
				break;

			case 1015:
				request = new BalanceFlatRateRequest();
				break;

			case 1007:
				request = new NationChangeRequest();
				break;

			case 1003:
				request = new PasswordQueryRequest();
				break;

			case 1017:
				request = new VnsQueryRequest();
				break;

			case 1009:
				request = new ChangeTelNumRequest();
				break;

			case 1012:
				request = new RechargeAmtListRequest();
				break;

			case 1013:
				request = new RechargeCreditsRequest();
				break;

			case 1014:
				request = new RechargeFlatRequest();
				break;

			case 1016:
				request = new FlatCancelService();
				break;

			case 1018:
				request = new CounselService();
				break;

			case 1019:
				request = new TransRegRequest();
				break;

			case 1020:
				request = new TransReqRequest();
				break;
				
			case 1021:
				request = new PushFlagRequest();
				break;
				
			case 1022:
				request = new PushCheckRequest();
				break;
				
			// Unknown codes return null.
			default:
				return null;
		}

		return request;
	}

	/**
	 * After this, replies still clear runningThread in handleMessage but reach no listener.
	 */
	public void releaseListener() {
		handler = null;
		listener = null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Cleared before the listener runs, so a listener can start the next request from inside
		// onResult or onError.
		runningThread = null;

		if (listener != null) {
			if (msg.obj != null) {
				DataProvider ret = (DataProvider)msg.obj;
				// The number passed as the first argument comes from getRequestCode on the request, for
				// example 1001 for renew; the reply code is msg.what.
				listener.onResult(ret.getRequestCode(), null, msg.what, ret.getData());
			} else {
				// -1: no response object
				listener.onError(msg.what, -1);
			}
		}

		// Returning false lets Handler go on to its own handleMessage as well.
		return false;
	}
}
