/*
 * Reads device, SIM, network and package details through Android system services and writes them
 * into PreferenceStore keys, logging some of them. The constructor fills static fields that every
 * static method reads, so one BasicInfo must be constructed with a Context before any update
 * method runs, and a later construction replaces all of them. The phone number is rewritten and
 * passed through Helper.encryptString before storage. When no data is available, the update
 * methods store an empty string rather than leaving an older value.
 */
package com.ixberix.hi_world;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class BasicInfo {
	private static Context context;
	private static TelephonyManager telephony;
	private static AccountManager accounts;
	private static PackageInfo packageInfo;
	private static PreferenceStore prefs;
	private static Helper helper;
	
	public BasicInfo(Context context) {
		this.context = context;
		telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		accounts = AccountManager.get(this.context);
		
		try {
			// When the package lookup fails, packageInfo keeps its earlier value, which is null if
			// no earlier construction succeeded, and updateVersionInfo reads versionName from it.
			packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) { }
		
		prefs = new PreferenceStore(this.context);
		helper = new Helper(this.context);
	}
	
	
	
	/**
	 * APP_CODE 세팅을 한다.
	 */
	public static void initAppCode() {
		prefs.setAppCode("2222");
	}
	
	
	/**
	 * Data Version을 세팅한다.
	 */
	public static void initVnsVer() {
		prefs.setVnsVer("20180331");
	}
	

	public static void updateTelnum() {
		String telnum = "";
		new DeviceUtils();
		if(DeviceUtils.hasPhoneNumber(context) == true) {
			telnum = telephony.getLine1Number();
	    	if(telnum != null && !telnum.equals("")) {
	    		// Each plus and hyphen becomes a zero rather than being removed, so "+82-10"
	    		// becomes "082-10" and then "082010" before encryption.
	    		telnum = telnum.replace("+", "0");
	    		telnum = telnum.replace("-", "0");
	    		
				telnum = helper.encryptString(telnum);
	    		
	    		prefs.setTelnum(telnum);
	    	} else {
	    		telnum = "";
	    		prefs.setTelnum(telnum);
	    	}
	    } else {
			telnum = "";
			prefs.setTelnum(telnum);
		}
	}
	
	public static void updateIsoCode() {
		String isoCode = "";
		new DeviceUtils();
		if(DeviceUtils.hasPhoneNumber(context) == true) {
			isoCode = telephony.getNetworkCountryIso();
			// An empty network country falls back to the SIM country, and the result is uppercased
			// before storage, so "kr" is stored as "KR".
			if(isoCode.equals("")) {
				isoCode = telephony.getSimCountryIso();
			}
	    	if(!isoCode.equals("") && isoCode != null) {
				isoCode = isoCode.toUpperCase();
				
	    		prefs.setLocalIsoCode(isoCode);
	    	} else {
	    		isoCode = "";
	    		prefs.setLocalIsoCode(isoCode);
	    	}
	    } else {
	    	isoCode = "";
			prefs.setLocalIsoCode(isoCode);
		}
		
		Log.e("BasicInfoLib", ">>> ISO_CODE [" + prefs.getLocalIsoCode() + "]");
	}
	
	
	public static void updateVersionInfo() {
		String libVer = packageInfo.versionName;
		String osVer = Build.VERSION.RELEASE;
		String modelType = Build.MODEL;
		
		prefs.setLibVer(libVer);
		prefs.setOsVer(osVer);
		prefs.setModelType(modelType);
		
		Log.e("BasicInfoLib", ">>> LIB_VER    [" + libVer + "]");
		Log.e("BasicInfoLib", ">>> OS_VER     [" + osVer + "]");
		Log.e("BasicInfoLib", ">>> MODEL_TYPE [" + modelType + "]");
	}
	
	
	public static void updateMccMnc() {
		String mcc = "";
		String mnc = "";

		String networkOperator = telephony.getNetworkOperator();
		// The first three characters become the MCC and the next two the MNC, so "45005" gives
		// "450" and "05", and characters past the fifth are not stored; a null or shorter value
		// stores empty strings for both.
		if(networkOperator != null && networkOperator.length() >= 5) {
			mcc = networkOperator.substring(0, 3);
			mnc = networkOperator.substring(3, 5);
		}

		prefs.setMcc(mcc);
		prefs.setMnc(mnc);
	}


	public static void logToken() {
		Log.e("BasicInfoLib", ">>> token [" + FirebaseInstanceId.getInstance().getToken() + "]");
	}
	
}
