/*
 * A serializable bean holding a query text under an id, with who modified it and when; it has no
 * behaviour beyond getters and setters.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Calendar;

public class DbQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String query;
	private String modifiedBy;
	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getTimestamp() {
		// The same Calendar instance is returned, so a caller that changes it also changes this
		// object's timestamp.
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

}
