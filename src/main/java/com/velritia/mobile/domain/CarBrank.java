/*
 * Holds the fields of a brand, model or trim as strings with getters only. MyCarInfoActivity reads
 * ppid and ppname, and the two brand adapters read modelname and tcmwholename.
 */
package com.velritia.mobile.domain;

/** 品牌、车型或车款：品牌 ppid/ppname，车型 modelid/modelname，车款 tcmid/tcmmodelid/tcmwholename */
public class CarBrank {
	private String ppid;
	private String ppname;
	private String modelid;
	private String modelname;
	private String tcmid;
	private String tcmmodelid;
	private String tcmwholename;

	public String getPpid() {
		return ppid;
	}

	public String getPpname() {
		return ppname;
	}

	public String getModelid() {
		return modelid;
	}

	public String getModelname() {
		return modelname;
	}

	public String getTcmid() {
		return tcmid;
	}

	public String getTcmmodelid() {
		return tcmmodelid;
	}

	public String getTcmwholename() {
		return tcmwholename;
	}
}
