package com.ixberix.hi_world;

import java.io.Serializable;

/**
 * Agency check reply (result, sd_code, agency_code); fields start empty, not null, so getters return
 * "" until set, and label has no accessor.
 */
public class RecharInfo implements Serializable {
	private String label="";
	private String agencyCode="";
	private String result="";
	private String sdCode="";

	public String getAgencyCode() {
		return agencyCode;
	}

	public void setAgencyCode(String agencyCode) {
		this.agencyCode = agencyCode;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSdCode() {
		return sdCode;
	}

	public void setSdCode(String sdCode) {
		this.sdCode = sdCode;
	}
}
