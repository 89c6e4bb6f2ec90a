package id.co.zenlabex.service;

import java.io.Serializable;

/**
 * A named query parameter; a name holding INCLUDE or SKIP is an instruction, not a parameter.
 */
public class NameValue implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Checked ignoring case and as a substring, so "includeRoles" counts as INCLUDE.
	 */
	private String name;
	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
