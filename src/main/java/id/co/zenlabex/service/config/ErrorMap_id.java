/*
 * Composite key of group and original, compared by value with a null-safe equals and a matching
 * hashCode.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;

public class ErrorMap_id implements Serializable {
	private static final long serialVersionUID = 1L;

	private String group;
	private String original;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ErrorMap_id)) {
			return false;
		}
		ErrorMap_id other = (ErrorMap_id) o;
		// Null matches only null: group null on both sides counts as equal, while null against "x"
		// does not.
		return (group == null ? other.group == null : group.equals(other.group))
				&& (original == null ? other.original == null : original.equals(other.original));
	}

	public int hashCode() {
		// Nulls hash to 0; for example, group "a" (hash 97) with original null gives 31 * 97 =
		// 3007. The int arithmetic wraps on overflow without error.
		return 31 * (group == null ? 0 : group.hashCode()) + (original == null ? 0 : original.hashCode());
	}

}
