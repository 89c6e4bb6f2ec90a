/*
 * Key of the owning Parser and a local id, compared by the Parser's id rather than by the Parser
 * object.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Arrays;

public class ParserCodex_id implements Serializable {
	private static final long serialVersionUID = 1L;

	private Parser parserId;
	private String id;

	public Parser getParserId() {
		return parserId;
	}

	public void setParserId(Parser parserId) {
		this.parserId = parserId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The values that identify the row (the parent by its id). */
	private Object[] key() {
		// Example: a parser with id "P" and local id "c1" give {"P", "c1"}, so a different Parser
		// object with id "P" yields an equal key. Changing the Parser's id after hashing changes
		// the hash.
		return new Object[] { parserId == null ? null : parserId.getId(), id };
	}

	public boolean equals(Object obj) {
		return obj instanceof ParserCodex_id && Arrays.equals(key(), ((ParserCodex_id) obj).key());
	}

	public int hashCode() {
		return Arrays.hashCode(key());
	}

}
