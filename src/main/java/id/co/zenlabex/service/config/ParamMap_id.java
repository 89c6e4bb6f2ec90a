/*
 * Key of group and name, compared by value with null-safe checks in equals and a matching
 * hashCode.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;

public class ParamMap_id implements Serializable {
	private static final long serialVersionUID = 1L;

	private String group;
	private String name;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ParamMap_id)) {
			return false;
		}
		ParamMap_id other = (ParamMap_id) o;
		return (group == null ? other.group == null : group.equals(other.group))
				&& (name == null ? other.name == null : name.equals(other.name));
	}

	public int hashCode() {
		// Uses the same scheme as ErrorMap_id: 31 times the group hash plus the name hash, with
		// nulls counting as 0. For example, group "a" and name "a" give 31 * 97 + 97 = 3104.
		return 31 * (group == null ? 0 : group.hashCode()) + (name == null ? 0 : name.hashCode());
	}

}
