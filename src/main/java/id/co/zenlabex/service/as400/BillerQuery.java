package id.co.zenlabex.service.as400;

import java.io.Serializable;

/**
 * A biller as the AS400 side knows it: its code and name.
 */
public class BillerQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	/**
	 * There are no setters, so code and name stay as built.
	 */
	public BillerQuery(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
