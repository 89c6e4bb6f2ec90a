/*
 * A serializable bean for a host entry: host, username, password and context under an id, plus who
 * modified it and when. RpgCall holds a reference to one Host. It has no logic of its own.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Calendar;

public class Host implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String host;
	private String username;
	/**
	 * Kept and returned exactly as set.
	 */
	private String password;
	private String context;
	private String modifiedBy;
	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getTimestamp() {
		// Returned by reference, so mutating the Calendar changes this host's timestamp.
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

}
