/*
 * Reads and writes app settings as typed key-value pairs in the SharedPreferences file
 * "VNSPREFERENCE", with one getter and one setter per key. The fields are static, so every
 * instance shares the most recently given Context, preferences and editor, and one instance must
 * be constructed before any accessor is used. Each setter puts a single key and calls commit(),
 * which writes to storage synchronously on the calling thread, so no change waits for a later
 * call. Getters fall back to a per-key default when a key has never been written.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	private static Context context;
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	
	public PreferenceStore(Context context) {
		this.context = context;
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
		prefs = this.context.getSharedPreferences("VNSPREFERENCE", 0);
		// One editor is reused by every setter; because each setter commits right after its put,
		// no edit stays pending for another setter to flush.
		editor = prefs.edit();
	}
	
	
	
	public int getLang() {
		// Defaults to 1, the value for which NationInfoDatabase.listNations selects and sorts by
		// nation_name_k; any other value selects nation_name_e.
		return prefs.getInt("LANG", 1);
	}
	
	public void setLang(int lang) {
		editor.putInt("LANG", lang);
		editor.commit();
	}
	
	
	
	public String getAppCode() {
		// APP_CODE is written by BasicInfo.initAppCode, and VNS_VER below by BasicInfo.initVnsVer.
		return prefs.getString("APP_CODE", "");
	}
	
	public void setAppCode(String appCode) {
		editor.putString("APP_CODE", appCode);
		editor.commit();
	}
	
	
	public String getAgencyCode() {
		// Unlike most string keys here, AGENCY_CODE defaults to "0000" rather than an empty
		// string.
		return prefs.getString("AGENCY_CODE", "0000");
	}
	
	public void setAgencyCode(String agencyCode) {
		editor.putString("AGENCY_CODE", agencyCode);
		editor.commit();
	}
	
	public String getVnsVer() {
		return prefs.getString("VNS_VER", "");  
	}
	
	public void setVnsVer(String vnsVer) {
		editor.putString("VNS_VER", vnsVer);
		editor.commit();
	}
	
	
	public String getRecharIsoCode() {
		return prefs.getString("RECHAR_ISO_CODE", "");
	}
	
	public void setRecharIsoCode(String recharIsoCode) {
		editor.putString("RECHAR_ISO_CODE", recharIsoCode);
		editor.commit();
	}
	
	
	public String getRecharNationCode() {
		return prefs.getString("RECHAR_NATION_CODE", "");
	}
	
	public void setRecharNationCode(String recharNationCode) {
		editor.putString("RECHAR_NATION_CODE", recharNationCode);
		editor.commit();
	}
	
	public String getRemainMin() {
		return prefs.getString("REMAIN_MIN", "");
	}
	
	public void setRemainMin(String remainMin) {
		editor.putString("REMAIN_MIN", remainMin);
		editor.commit();
	}
	
	public String getBalanceAmt() {
		return prefs.getString("BALANCE_AMT", "");
	}
	
	public void setBalanceAmt(String balanceAmt) {
		editor.putString("BALANCE_AMT", balanceAmt);
		editor.commit();
	}
	
	public void setFirstStart(boolean isFirst) {
		editor.putBoolean("FIRST_START", isFirst);
		editor.commit();
	}
	
	public String getCardNo() {
		return prefs.getString("CARD_NO", "");
	}
	
	public void setCardNo(String cardNo) {
		editor.putString("CARD_NO", cardNo);
		editor.commit();
	}
	
	public boolean isCardKorChk() {
		return prefs.getBoolean("CARD_KOR_CHK", false);
	}
	
	public void setCardKorChk(boolean cardKor) {
		editor.putBoolean("CARD_KOR_CHK", cardKor);
		editor.commit();
	}
	
	public boolean isChkContacts() {
		return prefs.getBoolean("CHK_CONTACTS", false);
	}
	
	public void setChkContacts(boolean chkContact) {
		editor.putBoolean("CHK_CONTACTS", chkContact);
		editor.commit();
	}
	
	public boolean isContactsUpdate() {
		return prefs.getBoolean("CONTACTS_UPDATE", false);
	}
	
	public void setContactsUpdate(boolean update) {
		editor.putBoolean("CONTACTS_UPDATE", update);
		editor.commit();
	}
	
	public String getEventPopupDay() {
		// The default is a fixed eight-digit string rather than empty, so an unset key still gives
		// a value in that form.
		return prefs.getString("EVENT_POPUP_DAY", "19000101");
	}
	
	public void setEventPopupDay(String eventPopupDay) {
		editor.putString("EVENT_POPUP_DAY", eventPopupDay);
		editor.commit();
	}
	
	
	public String getAccessNo() {
		return prefs.getString("ACCESS_NO", "");  
	}
	
	public void setAccessNo(String accessNo) {
		editor.putString("ACCESS_NO", accessNo);
		editor.commit();
	}
	
	public String getLocalIsoCode() {
		// Written by BasicInfo.updateIsoCode from the network or SIM country; ISO_CODE below is a
		// separate key with its own setter.
		return prefs.getString("LOCAL_ISO_CODE", "");  
	}
	
	public void setLocalIsoCode(String localIsoCode) {
		editor.putString("LOCAL_ISO_CODE", localIsoCode);
		editor.commit();
	}
	
	public String getIsoCode() {
		return prefs.getString("ISO_CODE", "");  
	}
	
	public void setIsoCode(String isoCode) {
		editor.putString("ISO_CODE", isoCode);
		editor.commit();
	}
	
	public String getLocalAccessNo() {
		return prefs.getString("LOCAL_ACCESS_NO", "");  
	}
	
	public void setLocalAccessNo(String localAccessNo) {
		editor.putString("LOCAL_ACCESS_NO", localAccessNo);
		editor.commit();
	}
	
	public String getMcc() {
		// MCC and MNC are written together by BasicInfo.updateMccMnc, and both are empty when the
		// network operator string had fewer than five characters.
		return prefs.getString("MCC", "");  
	}
	
	public void setMcc(String mcc) {
		editor.putString("MCC", mcc);
		editor.commit();
	}
	
	public String getMnc() {
		return prefs.getString("MNC", "");  
	}
	
	public void setMnc(String mnc) {
		editor.putString("MNC", mnc);
		editor.commit();
	}
	
	public String getTelnum() {
		// BasicInfo.updateTelnum stores the number here only after Helper.encryptString, or stores
		// an empty string when no number is available.
		return prefs.getString("TELNUM", "");  
	}
	
	public void setTelnum(String number) {
		editor.putString("TELNUM", number);
		editor.commit();
	}
	
	public String getLibVer() {
		// LIB_VER holds the package versionName, and OS_VER and MODEL_TYPE hold
		// Build.VERSION.RELEASE and Build.MODEL; BasicInfo.updateVersionInfo writes all three.
		return prefs.getString("LIB_VER", "");  
	}
	
	public void setLibVer(String ver) {
		editor.putString("LIB_VER", ver);
		editor.commit();
	}
	
	public String getOsVer() {
		return prefs.getString("OS_VER", "");  
	}
	
	public void setOsVer(String ver) {
		editor.putString("OS_VER", ver);
		editor.commit();
	}
	
	public String getModelType() {
		return prefs.getString("MODEL_TYPE", "");  
	}
	
	public void setModelType(String type) {
		editor.putString("MODEL_TYPE", type);
		editor.commit();
	}
	
	
	public String getNationCode() {
		return prefs.getString("NATION_CODE", "");  
	}
	
	public void setNationCode(String nationCode) {
		editor.putString("NATION_CODE", nationCode);
		editor.commit();
	}
	
	public String getSdCode() {
		return prefs.getString("SD_CODE", "");  
	}
	
	public void setSdCode(String sdCode) {
		editor.putString("SD_CODE", sdCode);
		editor.commit();
	}
	
	public String getControlNo() {
		return prefs.getString("CONTROL_NO", "");  
	}
	
	public void setControlNo(String controlNo) {
		editor.putString("CONTROL_NO", controlNo);
		editor.commit();
	}
	
	public String getEmail() {
		return prefs.getString("EMAIL", "");  
	}
	
	public void setEmail(String email) {
		editor.putString("EMAIL", email);
		editor.commit();
	}
	
	public boolean isFirstSetup() {
		// FIRST_SETUP defaults to true, so a fresh install reports first setup until
		// setFirstSetup(false) is committed.
		return prefs.getBoolean("FIRST_SETUP", true);
	}
	
	public void setFirstSetup(boolean start) {
		editor.putBoolean("FIRST_SETUP", start);
		editor.commit();
	}
	
	public boolean isPasswdSet() {
		return prefs.getBoolean("PASSWD_SET", false);
	}
	
	public void setPasswdSet(boolean isSet) {
		editor.putBoolean("PASSWD_SET", isSet);
		editor.commit();
	}
	
	public void setOpenUrl(String openUrl) {
		editor.putString("OPEN_URL", openUrl);
		editor.commit();
	}
	
	public String getOpenUrl() {
		return prefs.getString("OPEN_URL", "");
	}
	



	public String getToken() {
		return prefs.getString("TOKEN", "");
	}

	public void setToken(String token) {
		editor.putString("TOKEN", token);
		editor.commit();
	}

	public boolean isPushFlag() {
		// PUSH_FLAG also defaults to true when it has never been written.
		return prefs.getBoolean("PUSH_FLAG", true);
	}

	public void setPushFlag(boolean pushFlag) {
		editor.putBoolean("PUSH_FLAG", pushFlag);
		editor.commit();
	}
	

}
