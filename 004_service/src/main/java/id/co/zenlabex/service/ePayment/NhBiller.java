package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.Collection;

public class NhBiller implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private Collection billerReports;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Collection getBillerReports() {
		return billerReports;
	}

	public void setBillerReports(Collection billerReports) {
		this.billerReports = billerReports;
	}

}
