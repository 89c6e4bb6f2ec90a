/*
 * Three-part key of mappingId, mappingGroupId and name, compared by value through Arrays.equals
 * and Arrays.hashCode over those fields.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Arrays;

public class MappingGroupLine_id implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mappingId;
	private Long mappingGroupId;
	private String name;

	public String getMappingId() {
		return mappingId;
	}

	public void setMappingId(String mappingId) {
		this.mappingId = mappingId;
	}

	public Long getMappingGroupId() {
		return mappingGroupId;
	}

	public void setMappingGroupId(Long mappingGroupId) {
		this.mappingGroupId = mappingGroupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The values that identify the row (the parent by its id). */
	private Object[] key() {
		// Example: {"M1", 2L, "x"} equals any key holding the same three values. Long values
		// compare with equals, so two distinct Long objects holding 2 still match. Nulls are
		// allowed and match only nulls.
		return new Object[] { mappingId, mappingGroupId, name };
	}

	public boolean equals(Object obj) {
		return obj instanceof MappingGroupLine_id && Arrays.equals(key(), ((MappingGroupLine_id) obj).key());
	}

	public int hashCode() {
		return Arrays.hashCode(key());
	}

}
