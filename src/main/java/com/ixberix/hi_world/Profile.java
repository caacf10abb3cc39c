/*
 * Plain holder of twelve string fields, each with a getter and a setter, with no validation or
 * derived values. Customer carries the same fields plus a start date, so code that fills one can
 * fill the other field for field.
 */
package com.ixberix.hi_world;

/**
 * Credit recharge record: the form fields RechargeCreditsRequest sends and the result code of its
 * reply. Every field starts as an empty string, so getters return "" rather than null until set.
 */
public class Profile {
	/**
	 * Every field holds the caller's raw string; no format, length or digit rule is enforced here.
	 */
	private String controlNo;
    private String cardNo; 
    private String validThru; 
    private String birthDate; 
    /**
     * Kept exactly as passed to setPassword; nothing in this class masks, encodes or clears it.
     */
    private String password;
    private String rechargeDn;
    private String nationCode;
    private String rechargeAmt; 
    private String monetaryUnit; 
    private String rechargeType; 
    private String isoCode; 
    /**
     * Set from the reply, so it stays "" until setResultCode is called.
     */
    private String resultCode; 
    
    /**
     * The birth date is kept as a string, as typed on the recharge screen.
     */
    public Profile(){
    	controlNo="";
	    cardNo=""; 
	    validThru=""; 
	    birthDate=""; 
	    password="";
	    rechargeDn="";
	    nationCode="";
	    rechargeAmt=""; 
	    monetaryUnit=""; 
	    rechargeType=""; 
	    isoCode=""; 
	    resultCode="";
    }
    
	public String getControlNo() {
		return controlNo;
	}

	/**
	 * No setter checks its argument; passing null makes the matching getter return null and
	 * overrides the empty default.
	 */
	public void setControlNo(String controlNo) {
		this.controlNo = controlNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getValidThru() {
		return validThru;
	}

	public void setValidThru(String validThru) {
		this.validThru = validThru;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRechargeDn() {
		return rechargeDn;
	}

	public void setRechargeDn(String rechargeDn) {
		this.rechargeDn = rechargeDn;
	}

	public String getNationCode() {
		return nationCode;
	}

	public void setNationCode(String nationCode) {
		this.nationCode = nationCode;
	}

	public String getRechargeAmt() {
		return rechargeAmt;
	}

	public void setRechargeAmt(String rechargeAmt) {
		this.rechargeAmt = rechargeAmt;
	}

	public String getMonetaryUnit() {
		return monetaryUnit;
	}

	public void setMonetaryUnit(String monetaryUnit) {
		this.monetaryUnit = monetaryUnit;
	}

	public String getRechargeType() {
		return rechargeType;
	}

	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

}
