/*
 * A serializable bean describing one database connection entry: driver, url, username, password
 * and schema under an id, plus modification details. It only stores values; nothing here opens a
 * connection or checks them.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Calendar;

public class Dbconn implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String driver;
	private String url;
	private String username;
	/**
	 * Stored and returned exactly as set; this class does not transform it.
	 */
	private String password;
	private String schema;
	private String modifiedBy;
	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getTimestamp() {
		// The same Calendar instance is handed out, so edits by the caller affect this object.
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

}
