/*
 * Gathers helpers for picker lists, date strings, AES string encryption, number formatting,
 * phone-prefix checks, locale switching and version checks. The static methods need no instance.
 * The instance methods read the Context given to the constructor for resources and preferences.
 * markTime is shared by recordTime, getMarkTime and isRecentlyMarked to time repeated taps.
 * vns_pref is created only in applyLocale and read without a null check in isVersionNotNewer, so
 * applyLocale must run on the same instance first.
 */
package com.ixberix.hi_world;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Html;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Helper {

	/**
	 * Starts at 0, so the first isRecentlyMarked call sees a huge gap and returns false.
	 */
	long markTime = 0;
	
	private PreferenceStore vns_pref;
	Context context;

	public Helper(Context context){
		this.context = context;
	}
	/**
	 * <pre>
	 * 1. 개요 : 입력받은 연,월,일 스트링을 합쳐 생년월일 데이터로 변환
	 * </pre>
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String joinDate(String year, String month, String day)
	{
         String strBirth = "";
         
         // Only one "0" is prepended per part, so the result reaches full width only when a part
         // is at most one character short.
         if(!PhoneHelper.hasLength(year, 4)){
        	  year = "0"+year;
         }
         if(!PhoneHelper.hasLength(month, 2)){
	          month = "0"+month;
        }
        if(!PhoneHelper.hasLength(day, 2)){
	          day = "0"+day;
        }
        strBirth = year + month + day;

        return strBirth;
     }	
	
	/**
	 * <pre>
	 * 1. 개요 : 월에 해당하는 날짜(일) 리스트 반환
	 * </pre>
	 * @param strYear
	 * @param strMonth
	 * @return
	 */
	public static ArrayList<String> listDaysOfMonth(String strYear, String strMonth)
	{
	    int year = 0;
	    int month = 0;
	    int days = 0;

	    ArrayList<String> list = new ArrayList<String>();
	    Calendar cal = Calendar.getInstance();

	    year = Integer.parseInt(strYear);
	    // The caller passes a 1-based month while Calendar months are 0-based, hence the minus
	    // one.
	    month = Integer.parseInt(strMonth) - 1;

	    // The day is pinned to 1 so the calendar cannot roll into the next month before
	    // getActualMaximum runs; month 2 of a leap year yields 29 entries "1" to "29". Non-numeric
	    // input throws NumberFormatException.
	    cal.set(year, month, 1);
	    days = cal.getActualMaximum(Calendar.DATE);

	    for (int i = 1; i <= days; i++)
	    {
	    	list.add(String.valueOf(i));
	    }

	    return list;
	  }
	
	/** Alert 창 사용하기 */
	public static void showAlert(Context context, String title, String message)
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setCancelable(false);
		// Title and message are parsed as HTML inside a black font tag, so any markup they contain
		// is rendered rather than shown as text.
		ad.setTitle(Html.fromHtml("<font color='#000000'>"+ title + "</font>"));
		ad.setMessage(Html.fromHtml("<font color='#000000'>"+ message + "</font>"));
		// The dialog is not cancelable, so this button, which dismisses the dialog, is the only
		// way to close it.
		ad.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		ad.show();
	}
	
	public static String encryptString(String plainText)
	{
        try {
			// A new cipher is built for each call. Every checked exception below is logged and
			// turns into "", so callers cannot tell a failure from empty output.
			return new AesCipher(ApiConfig.apiKey).encrypt(plainText);
		} catch (UnsupportedEncodingException e) {			
			Log.e("VnsLib", e.toString());
		} catch (InvalidKeyException e) {
			Log.e("VnsLib", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("VnsLib", e.toString());
		} catch (NoSuchPaddingException e) {
			Log.e("VnsLib", e.toString());
		} catch (InvalidAlgorithmParameterException e) {
			Log.e("VnsLib", e.toString());
		} catch (IllegalBlockSizeException e) {
			Log.e("VnsLib", e.toString());
		} catch (BadPaddingException e) {
			Log.e("VnsLib", e.toString());
		}
		return "";
	}

	public static String decryptString(String cipherText)
	{
		// Null or empty input returns "" without building a cipher.
		if(cipherText==null || cipherText.equals("")) return "";
		try {
			return new AesCipher(ApiConfig.apiKey).decrypt(cipherText);
		} catch (UnsupportedEncodingException e) {			
			Log.e("VnsLib", e.toString());
		} catch (InvalidKeyException e) {
			Log.e("VnsLib", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("VnsLib", e.toString());
		} catch (NoSuchPaddingException e) {
			Log.e("VnsLib", e.toString());
		} catch (InvalidAlgorithmParameterException e) {
			Log.e("VnsLib", e.toString());
		} catch (IllegalBlockSizeException e) {
			Log.e("VnsLib", e.toString());
		} catch (BadPaddingException e) {
			Log.e("VnsLib", e.toString());
		}
		return "";
	}

	/** 년 리스트 반환 */
	public static ArrayList<String> getYearList()
	{
		ArrayList<String> list = new ArrayList<String>();
		 
		Date today = new GregorianCalendar().getTime();		
		  
		// Date.getYear counts from 1900, hence the offset; the list holds the current year and the
		// next one.
		int tmpYear = ( today.getYear() + 1900) ;
		 
		for(int i=0;i<2;i++){
		 	list.add(String.valueOf(tmpYear + i ));
		}
		return list;
	}
	
	/** 월 리스트 반환 */
	public static ArrayList<String> getMonthList()
	{
		ArrayList<String> list = new ArrayList<String>();
		// Months are unpadded, "1" to "12".
		for(int i=1;i<=12;i++){
			list.add(String.valueOf(i));
		}
		return list;
	}
	
	/** 일 리스트 반환 */
	public static ArrayList<String> getDayList()
	{
		ArrayList<String> list = new ArrayList<String>();
		
		Date today = new GregorianCalendar().getTime();		
		String tmpYear = Integer.toString(today.getYear()+1900);
		String tmpMonth = Integer.toString(today.getMonth()+1);
		
		Calendar cal = Calendar.getInstance();

		// Lists the days of the current month in the same way as listDaysOfMonth, from the current
		// year and month.
		cal.set(Integer.parseInt(tmpYear),
			  Integer.parseInt(tmpMonth) - 1, 1);
		int tmpDays = cal.getActualMaximum(Calendar.DATE);
		
		for(int i=1;i<=tmpDays;i++){
			list.add(String.valueOf(i));
		}
		return list;
	}
	
	public static String getCurrentYear()
	{
		GregorianCalendar today = new GregorianCalendar();
	    String strYear = Integer.toString(today.getTime().getYear() + 1900);

	    return strYear;
	  }


	/**
	 * <pre>
	 * 1. 처리내용 : 현재 시간에 해당하는 월에 대한 값을 Int형으로 반환한다.
	 * </pre>
	 * @return int
	 */
	public static int getCurrentMonth()
	{	
		GregorianCalendar today = new GregorianCalendar();	
		// Date months are 0-based, so 1 is added to give 1 to 12.
		return today.getTime().getMonth()+1;
	}

	public static int getCurrentDay()
	{
		Date today = new GregorianCalendar().getTime(); /* deprecated */
		// Returns the day of the month, 1 to 31.
		return today.getDate();
	}
	
	/**
	 * <pre>
	 * 1. 개요 : 조회 날짜 기본값 ('오늘')
	 * </pre>
	 * @return String cur(yyyymmdd) 
	 */
	public static String getToday()
	{
		GregorianCalendar today = new GregorianCalendar();
		String strYear = Integer.toString(today.getTime().getYear() + 1900);
		String strMonth = Integer.toString(today.getTime().getMonth() + 1);
		String strDay = Integer.toString(today.getTime().getDate());
	    if ((strYear == null) || (strYear.equals("")) || (strMonth == null)
	        || (strMonth.equals("")) || (strDay == null) || (strDay.equals("")))
	    {
	      return null;
	    }
	    else
	    {String cur;
	      // Builds yyyymmdd. A one-digit month or day such as "3" gets a leading "0" when
	      // hasLength reports it short, so month 3 and day 7 end the string with "0307".
	      if (!PhoneHelper.hasLength(strYear, 4))  
	        cur = "0" + strYear;
	      else
	        cur = strYear;

	      if (!PhoneHelper.hasLength(strMonth, 2))
	        cur = (cur + "0") + strMonth;
	      else {
	        cur = cur + strMonth;
	      }
	      if (!PhoneHelper.hasLength(strDay, 2))
	        cur = (cur + "0") + strDay;
	      else {
	        cur = cur + strDay;
	      }
	        return cur;
	     }
	}	
	
	public static String getWeekLaterDate()
	{
		GregorianCalendar today = new GregorianCalendar();
		/** today 날짜에 7일을 바로 더한다.*/
		today.add(Calendar.DATE , 1*7);  // 일주일 후		
		String strYear = Integer.toString(today.getTime().getYear() + 1900);
		String strMonth = Integer.toString(today.getTime().getMonth() + 1);
		String strDay = Integer.toString(today.getTime().getDate());		
		
		if (strYear == null || strYear.equals("") || strMonth == null || strMonth.equals("")
		        || strDay == null || strDay.equals(""))
		  {
		    return null;
		  }
		else
		{
			    String cur;
			      if (!PhoneHelper.hasLength(strYear, 4))  
			        cur = "0" + strYear;
			      else
			        cur = strYear;

			      if (!PhoneHelper.hasLength(strMonth, 2))
			        cur = (cur + "0") + strMonth;
			      else {
			        cur = cur + strMonth;
			      }
			      if (!PhoneHelper.hasLength(strDay, 2))
			        cur = (cur + "0") + strDay;
			      else {
			        cur = cur + strDay;
			      }
			      Log.e("VnsLib", ">>> cur[" + cur +"]");
			    return cur;
		 }
	}
	

	/** 앱 언어 설정값을 Locale 언어 코드로 변환 */
	public String getLocaleCode(int locale)
	{				
		// Codes not listed fall back to "ko".
		String locale_str = "ko";
		
		// The app's setting numbers are not in language order, and 3, 6, 7 and 8 have no entry.
		if(locale==1) locale_str = "ko";
		else if(locale==2) locale_str = "en"; 
		else if(locale==10) locale_str = "ja";
		else if(locale==4) locale_str = "zh"; 
		else if(locale==9) locale_str = "vn"; 
		else if(locale==5) locale_str = "ru";
		else if(locale==11) locale_str = "ph"; 
		else if(locale==12) locale_str = "es";
		else if(locale==13) locale_str = "fr";
		else if(locale==14) locale_str = "de";
		
		Log.e("VnsLib", ">>> locale_str [" + locale_str +"]");
		
		return locale_str;
	}
	
	/**
	 * <pre>
	 * 1. 개요 : 자신의 어플리케이션이 최상위 태스크이면 그 액티비티 클래스명을 반환한다.
	 * </pre>
	 * @param ctx
	 * @return
	 */
	public String getTopActivityName(Context ctx)
	{
		Log.e("VnsLib", ">>> [isActRunning] PACKAGE_NAME : ["+ctx.getPackageName()+"]");
		ActivityManager manager = (ActivityManager)ctx.getSystemService(ctx.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent; the name is returned only when that task's
		// top activity belongs to this package, otherwise "".
		List<ActivityManager.RunningTaskInfo> monitorList = manager.getRunningTasks(1);

		for(int i=0; i < monitorList.size(); i++)
		{
			if(monitorList.get(i).topActivity.getPackageName().equals(ctx.getPackageName()))
			{
				Log.e("VnsLib", ">>> PAKCAGE  ["+monitorList.get(i).topActivity.getPackageName()+"]");
				Log.e("VnsLib", ">>> ACTIVITY ["+monitorList.get(i).topActivity.getClassName()+"]");
				return monitorList.get(i).topActivity.getClassName();
			}
		}
		return "";
	}	
	
	/**
	 * <pre>
	 * 1. 개요 : string으로 전달받은 합산금액에서 원(가격 구분)을 모두 제거한다.
	 * </pre>
	 * @param str
	 * @return
	 */
	public String stripCurrency(String str){
		// getSymbol renders the Korean currency symbol for the device's default locale, so the
		// removed text can vary by locale.
		Currency currency = Currency.getInstance(Locale.KOREA);
		String symbol = currency.getSymbol();
		String won = context.getResources().getString(R.string.txtWonHwa);
		// replaceAll reads the symbol and the resource string as regular expressions. With a "₩"
		// symbol, "₩ 12,500" becomes "12500". Both str and context must be non-null.
		return str.replaceAll(symbol, "").replaceAll(won, "").replaceAll(",","").replaceAll(" ","");
	}
	
	public void recordTime(){
		markTime = (new GregorianCalendar()).getTimeInMillis();
	}

	/** 앱 언어 설정값을 언어 목록의 인덱스로 변환 */
	public int mapLocaleIndex(int locale){
		int code = -1;
		// Maps the same setting numbers as getLocaleCode to list positions 0 to 9; 5 goes to 6 and
		// 11 to 5, and any other value gives -1.
		switch(locale){
		case 1: code=0; break;
		case 2: code=1; break;
		case 10: code=2; break;
		case 4: code=3; break;
		case 9: code=4; break;
		case 5: code=6; break;
		case 11: code=5; break;
		case 12: code=7; break;
		case 13: code=8; break;
		case 14: code=9; break;
		}
		return code;
	}
	
	public long currentTimeMillis(){
		GregorianCalendar gc = new GregorianCalendar();
		return gc.getTimeInMillis();
	}

	public String formatThousands(String val){
        String tmpNum="";
        String tmpStr="";
        int ell = 0;
        ell=val.length();
        // Reverses the string, inserts a comma after every third character unless it is the last
        // one, then reverses back. "1234567" becomes "765,432,1" and then "1,234,567". The input
        // is expected to hold digits only.
        tmpStr = new StringBuffer(val).reverse().toString();
        
        for(int i=0;i<ell;i++){
            tmpNum+=Character.toString(tmpStr.charAt(i));
            if(((i+1)%3)==0 && i+1!=ell)
            tmpNum+=",";
        }

        return new StringBuffer(tmpNum).reverse().toString();
		
	}
	
	public long getMarkTime(){
		return markTime;
	}
	
	public boolean isCarrierPrefixA(String contact){
		// True only for the prefixes "01" to "07"; input shorter than two characters is false.
		if(contact.length()<2) return false;
		String pre = contact.substring(0,2);
		if(pre.equals("01")||pre.equals("02")||pre.equals("03")||pre.equals("04")
		||pre.equals("05")||pre.equals("06")||pre.equals("07")) return true;
		else return false; 
	}
	
	public String getCurrencyLabel(){
		return context.getResources().getString(R.string.txtWonHwa) + " ";
	}
	
	public boolean isCarrierPrefixB(String contact){
		// Unlike isCarrierPrefixA, input shorter than two characters counts as true here.
		if(contact.length()<2) return true;
		String pre = contact.substring(0,2);
		if(pre.equals("08")||pre.equals("09")) return true;
		else return false;
	}
	
	public String stripCountryCode(String contact){
		if(contact.length()<2) return "";
		String pre = contact.substring(0,2);
		if(contact.length()<3) return "";
		// Only a "00" prefix is removed. After "003" or "007" five characters are dropped, so
		// "0031234" gives "234"; otherwise three are dropped, so "0081234" gives "1234". Other
		// input is returned unchanged, and input shorter than three characters gives "".
		if(pre.equals("00")){
			if(contact.charAt(2)=='3'||contact.charAt(2)=='7'){
				// A string shorter than five characters gives "".
				contact = contact.substring(Math.min(5,contact.length()),contact.length());
			} else contact = contact.substring(3,contact.length());
		}
		return contact;
	}
	
	public boolean isRecentlyMarked(){
		// True when the previous mark was under 2000 ms ago. The mark is reset on every call, so a
		// steady series of calls less than two seconds apart keeps returning true.
		boolean shorttab = (currentTimeMillis()-getMarkTime()<2000);
		recordTime();
		return shorttab;
	}
	
	@SuppressLint("NewApi")
	public void applyLocale(){
		// Creates the preference store on first use; isVersionNotNewer depends on this having run.
		if(vns_pref==null) vns_pref = new PreferenceStore(context);
		String curLang = getLocaleCode(vns_pref.getLang());
		Locale newLoc = new Locale(curLang);
		// Changes both the JVM default locale and this context's resource configuration, so
		// strings loaded afterwards use the new language.
		Locale.setDefault(newLoc);
		Configuration conf = context.getResources().getConfiguration();
		conf.setLocale(newLoc);
		context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
	}
	
	/** x.y.z 버전이 저장된 라이브러리 버전보다 새 버전이 아닌지 검사 */
	public boolean isVersionNotNewer(String version){
		String[] verA={"","",""};
		// split replaces the placeholder array. Both versions need at least three dot-separated
		// numeric parts, or an index or number-format exception is thrown.
		verA = version.split("\\.");
		int field1a=0;
		int field2a=0;
		int field3a=0;
		
		field1a = Integer.parseInt(verA[0]);
		field2a = Integer.parseInt(verA[1]);
		field3a = Integer.parseInt(verA[2]);
		
		String[] verB = vns_pref.getLibVer().split("\\.");
		int field1b=0;
		int field2b=0;
		int field3b=0;
		
		field1b = Integer.parseInt(verB[0]);
		field2b = Integer.parseInt(verB[1]);
		field3b = Integer.parseInt(verB[2]);
		
		// Compares the parts as numbers, major first, so "1.2.3" against a stored "1.10.0" is 2 <
		// 10 and returns true; equal versions return true as well.
		if(field1a!=field1b) return field1a<field1b;
		if(field2a!=field2b) return field2a<field2b;
		return field3a<=field3b;
	}
}
