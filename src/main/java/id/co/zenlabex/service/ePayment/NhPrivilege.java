/*
 * Holds one privilege: code, name, type and path strings, an optional parent privilege, an int
 * priority, and a status with last-modified data. NhRole gathers privileges in its collection.
 */
package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.Calendar;

public class NhPrivilege implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String type;
	private String path;
	/**
	 * Points at another privilege, so privileges can nest under a parent; a top-level privilege
	 * has null here.
	 */
	private NhPrivilege parent;
	/**
	 * This is a primitive int, so a privilege whose priority was never set reads 0, not null,
	 * unlike the object fields.
	 */
	private int priority;
	private String status;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public NhPrivilege getParent() {
		return parent;
	}

	public void setParent(NhPrivilege parent) {
		this.parent = parent;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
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
