/*
 * The composite key of an adaptor's codex row. Equality and hash use the parent's id, not the
 * Adaptor object, so two keys whose parents are different objects with the same id are equal.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Arrays;

public class AdaptorCodex_id implements Serializable {
	private static final long serialVersionUID = 1L;

	private Adaptor adaptorId;
	private String id;

	public Adaptor getAdaptorId() {
		return adaptorId;
	}

	public void setAdaptorId(Adaptor adaptorId) {
		this.adaptorId = adaptorId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The values that identify the row (the parent by its id). */
	private Object[] key() {
		// Example: parent id "A1" and id "X" give {"A1", "X"}; with no parent the key is {null,
		// "X"}.
		return new Object[] { adaptorId == null ? null : adaptorId.getId(), id };
	}

	public boolean equals(Object obj) {
		return obj instanceof AdaptorCodex_id && Arrays.equals(key(), ((AdaptorCodex_id) obj).key());
	}

	public int hashCode() {
		return Arrays.hashCode(key());
	}

}
