/*
 * Composite key for a client target row, comparing instances by the parent Client's adaptorId and
 * the local id string rather than by object identity.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Arrays;

public class ClientTarget_id implements Serializable {
	private static final long serialVersionUID = 1L;

	private Client clientId;
	private String id;

	public Client getClientId() {
		return clientId;
	}

	public void setClientId(Client clientId) {
		this.clientId = clientId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The values that identify the row (the parent by its id). */
	private Object[] key() {
		// Example: a parent with adaptorId "A" and id "t1" give the key {"A", "t1"}; a missing
		// parent adds null, so two parentless keys with the same id are equal. Changing the
		// parent's adaptorId later changes the hash of a key already in a hash set.
		return new Object[] { clientId == null ? null : clientId.getAdaptorId(), id };
	}

	public boolean equals(Object obj) {
		return obj instanceof ClientTarget_id && Arrays.equals(key(), ((ClientTarget_id) obj).key());
	}

	public int hashCode() {
		return Arrays.hashCode(key());
	}

}
