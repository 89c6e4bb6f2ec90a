/*
 * Checked exception whose message always starts with "Invalid license!".
 */
package id.co.zenlabex.config;

public class LicenseException extends Exception {

	private static final long serialVersionUID = 7405742851931893259L;

	public LicenseException() {
		super("Invalid license!");
	}

	public LicenseException(String msg) {
		super("Invalid license! " + msg);
	}
}
