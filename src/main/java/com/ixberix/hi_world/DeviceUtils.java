/*
 * Static device and input checks: whether the SIM reports a line number, whether a password passes
 * at least two of three character rules, and whether the su binary can be launched, the last being
 * the only instance method.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.regex.Pattern;

public class DeviceUtils {
	
	private static TelephonyManager telephonyManager;
	private static PreferenceStore prefStore;

	public static boolean hasPhoneNumber(Context context) {
		
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		prefStore = new PreferenceStore(context);
		
		// A null or empty line number gives false; any other value gives true.
		String strPhoneNumber = telephonyManager.getLine1Number();
		if (strPhoneNumber == null || strPhoneNumber.equals(""))
			return false;
		strPhoneNumber = strPhoneNumber.replace("+", "");
		
		return true;
	}
	
	public static boolean isPasswordStrong(String pswd) {
		
		int	nchk = 0;
		
		// Every pattern also demands at least ten characters, and Pattern.matches throws
		// NullPointerException for a null password.
		if ( Pattern.matches("^(?=.*[0-9]).{10,}$", pswd) ) {
			nchk += 1;
			System.out.println("number check ok");
		}
		
		if ( Pattern.matches("^(?=.*[a-z])(?=.*[a-zA-Z]).{10,}$", pswd) == true ) {
			nchk += 1;
			System.out.println("char check ok");
		}
		
		if ( Pattern.matches("^(?=.*[!@#$%^&*()]).{10,}$", pswd) == true ) {
			nchk += 1;
			System.out.println("special check ok");
		}
		
		// Example: "abcdefgh12" passes the digit and letter checks but not the special one, so
		// nchk is 2 and the password counts as strong.
		if ( nchk > 1) {
			return true;
		} else {
			return false;
		}
	}
	
	// returns true when "su" cannot be started, false when it can
	public boolean isNotRooted() {
		
		try {
			// exec throws IOException when su cannot be launched; a process that does start is
			// destroyed at once.
			Runtime.getRuntime().exec("su").destroy();
		} catch (IOException e) {
			return true;
		}
		
		return false;
	}
	
}
