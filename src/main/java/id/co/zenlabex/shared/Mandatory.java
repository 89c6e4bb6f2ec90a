package id.co.zenlabex.shared;

import java.util.List;

/** The mandatory fields of a log view, as NameValueView items. */
public class Mandatory {
	private List list;

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Prints the list's own form, e.g. Mandatory[a, b]; an unset list gives Mandatorynull.
	 */
	public String toString() {
		return "Mandatory" + list;
	}
}
