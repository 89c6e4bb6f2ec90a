package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.Collection;

public class NhBiller implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private Collection billerReports;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Collection getBillerReports() {
		return billerReports;
	}

	public void setBillerReports(Collection billerReports) {
		this.billerReports = billerReports;
	}

}
