package id.co.zenlabex.shared;

/** One named value of a log view; views sort by name. */
public class NameValueView implements Comparable<NameValueView> {
	private String name;
	private Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Ordering is by name alone; a null name on either side throws NullPointerException.
	 */
	public int compareTo(NameValueView other) {
		return name.compareTo(other.name);
	}

	public String toString() {
		return name + "=" + value;
	}
}
