/*
 * Holds one role: a code, name and status, last-modified data, and an untyped collection of
 * privileges. The array accessors turn that collection to and from NhPrivilege[], so callers can
 * use either form on the same state.
 */
package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;

public class NhRole implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String status;
	/**
	 * This is a raw Collection, so nothing here limits its element type, but getNhprivilegesArr
	 * expects each element to be an NhPrivilege.
	 */
	private Collection nhprivileges;
	private String modifiedBy;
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

	public Collection getNhprivileges() {
		return nhprivileges;
	}

	public void setNhprivileges(Collection nhprivileges) {
		this.nhprivileges = nhprivileges;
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

	/** The privileges as an array (null while there is no collection). */
	public NhPrivilege[] getNhprivilegesArr() {
		// A one-element collection gives a length-1 array; any element that isn't an NhPrivilege
		// makes toArray throw ArrayStoreException.
		return nhprivileges == null ? null : (NhPrivilege[]) nhprivileges
				.toArray(new NhPrivilege[nhprivileges.size()]);
	}

	public void setNhprivilegesArr(NhPrivilege[] nhprivilegesArr) {
		// Builds a new ArrayList from the array, so the stored collection can grow and is detached
		// from the array passed in.
		this.nhprivileges = nhprivilegesArr == null ? null : new ArrayList(Arrays.asList(nhprivilegesArr));
	}

}
