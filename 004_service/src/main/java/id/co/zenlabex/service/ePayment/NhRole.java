package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.Collection;

public class NhRole implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private Collection nhprivileges;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Collection getNhprivileges() {
		return nhprivileges;
	}

	public void setNhprivileges(Collection nhprivileges) {
		this.nhprivileges = nhprivileges;
	}

}
