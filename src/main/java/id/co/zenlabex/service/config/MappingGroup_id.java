/*
 * Two-part key of mappingId and mappingGroupId, compared by value.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Arrays;

public class MappingGroup_id implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mappingId;
	private Long mappingGroupId;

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

	/** The values that identify the row (the parent by its id). */
	private Object[] key() {
		// Arrays.hashCode over {mappingId, mappingGroupId} stays consistent with equals. A key
		// changed after it is put in a hash set hashes differently, so set both fields before
		// storing it.
		return new Object[] { mappingId, mappingGroupId };
	}

	public boolean equals(Object obj) {
		return obj instanceof MappingGroup_id && Arrays.equals(key(), ((MappingGroup_id) obj).key());
	}

	public int hashCode() {
		return Arrays.hashCode(key());
	}

}
