/*
 * Holds the settings for reaching one database: a data source name, a JDBC driver class name and
 * URL, and a login name and password, with who changed them last and when.
 */
package id.co.zenlabex.service.rekon;

import java.io.Serializable;
import java.util.Calendar;

public class DbConnection implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dbconnectionPk;
	private String dsn;
	private String jdbcDriver;
	private String jdbcUrl;
	private String loginName;
	/**
	 * Stored as given; getPassword returns it unchanged, and it travels with any copy or
	 * serialised form of this object or of a DataQuery that holds it.
	 */
	private String password;
	private String modifiedBy;
	private Calendar timestamp;

	public String getDbconnectionPk() {
		return dbconnectionPk;
	}

	public void setDbconnectionPk(String dbconnectionPk) {
		this.dbconnectionPk = dbconnectionPk;
	}

	public String getDsn() {
		return dsn;
	}

	public void setDsn(String dsn) {
		this.dsn = dsn;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

}
