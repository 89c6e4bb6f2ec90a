package id.co.zenlabex.shared;

import java.util.List;

/** The optional fields of a log view, as NameValueView items. */
public class Optional {
	private List list;

	public void setList(List list) {
		this.list = list;
	}

	public String toString() {
		// With a standard list this prints like Optional[a=1, b=2]; a null list prints as
		// Optionalnull.
		return "Optional" + list;
	}
}
