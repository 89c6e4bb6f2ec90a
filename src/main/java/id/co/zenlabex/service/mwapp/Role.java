/*
 * Holds one role with its status and the privileges it grants; Util.objRoller keeps the ACTIVE
 * roles the caller is in, and Util.getMenu joins role.privileges to build the menu.
 */
package id.co.zenlabex.service.mwapp;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;

public class Role implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This id is the role name that Util.objRoller passes to WSSubject.isCallerInRole.
	 */
	private String id;
	private String name;
	private String type;
	private String status;
	/**
	 * The privileges this role grants; getMenu's query joins through this collection and takes
	 * only ACTIVE privileges of an ACTIVE role.
	 */
	private Collection<Privilege> privileges;
	private String modifiedBy;
	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Collection<Privilege> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(Collection<Privilege> privileges) {
		this.privileges = privileges;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

}
