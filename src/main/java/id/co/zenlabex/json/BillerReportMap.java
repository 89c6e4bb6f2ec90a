package id.co.zenlabex.json;

/**
 * One report of a biller category for the biller form: its code, its name and whether the biller
 * has it.
 */
public class BillerReportMap {
	private String code;
	private String name;
	/**
	 * A new instance starts unchecked, so the form shows a report as selected only after
	 * setChecked(true).
	 */
	private boolean checked;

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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
