package id.co.zenlabex.shared;

/** A log entry as a view: its mandatory and its optional fields. */
public class LogView {
	private Mandatory mandatory;
	private Optional optional;

	public void setMandatory(Mandatory mandatory) {
		this.mandatory = mandatory;
	}

	public void setOptional(Optional optional) {
		this.optional = optional;
	}

	/**
	 * Unset parts print as null: LogView{null, null}.
	 */
	public String toString() {
		return "LogView{" + mandatory + ", " + optional + "}";
	}
}
