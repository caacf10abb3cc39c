/*
 * Immutable row of the country table, with eight string fields filled in one constructor call. The
 * two names, nationNameK and nationNameE, each have their own getter.
 */
package com.ixberix.hi_world;

/**
 * One vns_list entry. mcc and mnc are kept but never read.
 */
public class NationRecord {

	private String mcc;
	private String mnc;
	private String isoCode;
	private String nationCode;
	private String nationNameK;
	private String nationNameE;
	private String gmin;
	private String vns;

	/**
	 * All eight parameters are Strings, so swapping two arguments still compiles and goes
	 * unnoticed.
	 */
	public NationRecord(String mcc, String mnc, String isoCode, String nationCode,
			String nationNameK, String nationNameE, String gmin, String vns){
		this.mcc=mcc;
		this.mnc=mnc;
		this.isoCode=isoCode;
		this.nationCode=nationCode;
		this.nationNameK=nationNameK;
		this.nationNameE=nationNameE;
		this.gmin=gmin;
		this.vns=vns;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getNationCode() {
		return nationCode;
	}

	public String getNationNameK() {
		return nationNameK;
	}

	public String getNationNameE() {
		return nationNameE;
	}

	public String getGmin() {
		return gmin;
	}

	public String getVns() {
		return vns;
	}

}
