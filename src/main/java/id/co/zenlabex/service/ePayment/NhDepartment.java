/*
 * Holds a department's code and name as plain strings; both start null until set, and nothing here
 * checks them.
 */
package id.co.zenlabex.service.ePayment;

import java.io.Serializable;

/**
 * The department of an ePayment user.
 */
public class NhDepartment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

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

}
