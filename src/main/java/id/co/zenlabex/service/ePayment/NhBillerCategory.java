/*
 * Holds a biller category's code, name and status, with who last modified it and when; NhBiller
 * and NhReport each point at one of these.
 */
package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.Calendar;

public class NhBillerCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String status;
	private String modifiedBy;
	/**
	 * The Calendar is stored and returned as the same object, so a caller that changes the
	 * returned Calendar also changes this category's modified date.
	 */
	private Calendar modifiedDate;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Calendar modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

}
