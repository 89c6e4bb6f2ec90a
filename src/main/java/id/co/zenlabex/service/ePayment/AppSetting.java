/*
 * A serializable bean holding one setting value and its description under a code string; it has
 * getters and setters only.
 */
package id.co.zenlabex.service.ePayment;

import java.io.Serializable;

public class AppSetting implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String settingValue;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSettingValue() {
		return settingValue;
	}

	public void setSettingValue(String settingValue) {
		this.settingValue = settingValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
