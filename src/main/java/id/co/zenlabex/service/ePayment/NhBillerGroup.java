/*
 * Holds one biller group: a Long id, a code and name, the NhBiller it belongs to, an optional
 * parent group of the same type, and a status with last-modified data.
 */
package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.Calendar;

public class NhBillerGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This is a boxed Long, so a group not yet given an id holds null.
	 */
	private Long id;
	private String code;
	private String name;
	/**
	 * Points at another NhBillerGroup, so groups form a chain upward; following getParent until it
	 * returns null reaches a group with no parent.
	 */
	private NhBillerGroup parent;
	private NhBiller biller;
	private String status;
	private String modifiedBy;
	private Calendar modifiedDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public NhBillerGroup getParent() {
		return parent;
	}

	public void setParent(NhBillerGroup parent) {
		this.parent = parent;
	}

	public NhBiller getBiller() {
		return biller;
	}

	public void setBiller(NhBiller biller) {
		this.biller = biller;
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
