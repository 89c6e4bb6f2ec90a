/*
 * Holds one stored query line under a code, with the database connection it belongs to and who
 * changed it last.
 */
package id.co.zenlabex.service.rekon;

import java.io.Serializable;
import java.util.Calendar;

public class DataQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The key is a String here, unlike Attribute's Long id.
	 */
	private String dataqueryPk;
	private String queryCode;
	private String queryLine;
	/**
	 * The whole DbConnection object rather than its key, so copying or serialising a DataQuery
	 * carries the connection's settings, login name and password with it.
	 */
	private DbConnection dbconnectionFk;
	private String modifiedBy;
	private Calendar timestamp;

	public String getDataqueryPk() {
		return dataqueryPk;
	}

	public void setDataqueryPk(String dataqueryPk) {
		this.dataqueryPk = dataqueryPk;
	}

	public String getQueryCode() {
		return queryCode;
	}

	public void setQueryCode(String queryCode) {
		this.queryCode = queryCode;
	}

	public String getQueryLine() {
		return queryLine;
	}

	public void setQueryLine(String queryLine) {
		this.queryLine = queryLine;
	}

	public DbConnection getDbconnectionFk() {
		return dbconnectionFk;
	}

	public void setDbconnectionFk(DbConnection dbconnectionFk) {
		this.dbconnectionFk = dbconnectionFk;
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
