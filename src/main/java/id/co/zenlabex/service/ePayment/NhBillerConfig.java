/*
 * Holds the settings for one biller: an id and name, how to reach its database (provider, host,
 * port, name, user, password, DBMS, default schema), an AS400FILE value, synchronization settings
 * and state, and a status with last-modified data. Every member is a plain field with a getter and
 * setter. Nothing here validates, parses or connects, so whatever reads this object decides what
 * the values mean.
 */
package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.Calendar;

public class NhBillerConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * All the database connection fields are strings kept exactly as set; none is trimmed or
	 * checked against the others here.
	 */
	private String datasourceProvider;
	private String databaseHost;
	private String databaseName;
	private String databaseUser;
	private String databasePassword;
	/**
	 * The port is text, not a number, so a caller that needs an int must parse it itself; a null
	 * or non-numeric value fails in that caller, not here.
	 */
	private String databasePort;
	private String dbms;
	private String defaultSchema;
	private String AS400FILE;
	/**
	 * This is an Integer, not an int, so an unset value is null rather than zero; unboxing it into
	 * an int while it is null throws NullPointerException.
	 */
	private Integer synchronizeType;
	private String billerType;
	/**
	 * The same rule as synchronizeType applies: null means unset, which is different from a stored
	 * 0.
	 */
	private Integer maxTagihan;
	/**
	 * Both last-sync Calendars are held as the same objects, so changing a returned Calendar in
	 * place changes this config without calling the setter.
	 */
	private Calendar lastSynPem;
	private Calendar lastSynTag;
	/**
	 * Both thread-status fields are free text; this class sets no allowed values.
	 */
	private String threadStatPem;
	private String threadStatTag;
	private String status;
	private String modifiedBy;
	private Calendar modifiedDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDatasourceProvider() {
		return datasourceProvider;
	}

	public void setDatasourceProvider(String datasourceProvider) {
		this.datasourceProvider = datasourceProvider;
	}

	public String getDatabaseHost() {
		return databaseHost;
	}

	public void setDatabaseHost(String databaseHost) {
		this.databaseHost = databaseHost;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getDatabaseUser() {
		return databaseUser;
	}

	public void setDatabaseUser(String databaseUser) {
		this.databaseUser = databaseUser;
	}

	public String getDatabasePassword() {
		return databasePassword;
	}

	public void setDatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}

	public String getDatabasePort() {
		return databasePort;
	}

	public void setDatabasePort(String databasePort) {
		this.databasePort = databasePort;
	}

	public String getDbms() {
		return dbms;
	}

	public void setDbms(String dbms) {
		this.dbms = dbms;
	}

	public String getDefaultSchema() {
		return defaultSchema;
	}

	public void setDefaultSchema(String defaultSchema) {
		this.defaultSchema = defaultSchema;
	}

	public String getAS400FILE() {
		return AS400FILE;
	}

	public void setAS400FILE(String AS400FILE) {
		this.AS400FILE = AS400FILE;
	}

	public Integer getSynchronizeType() {
		return synchronizeType;
	}

	public void setSynchronizeType(Integer synchronizeType) {
		this.synchronizeType = synchronizeType;
	}

	public String getBillerType() {
		return billerType;
	}

	public void setBillerType(String billerType) {
		this.billerType = billerType;
	}

	public Integer getMaxTagihan() {
		return maxTagihan;
	}

	public void setMaxTagihan(Integer maxTagihan) {
		this.maxTagihan = maxTagihan;
	}

	public Calendar getLastSynPem() {
		return lastSynPem;
	}

	public void setLastSynPem(Calendar lastSynPem) {
		this.lastSynPem = lastSynPem;
	}

	public Calendar getLastSynTag() {
		return lastSynTag;
	}

	public void setLastSynTag(Calendar lastSynTag) {
		this.lastSynTag = lastSynTag;
	}

	public String getThreadStatPem() {
		return threadStatPem;
	}

	public void setThreadStatPem(String threadStatPem) {
		this.threadStatPem = threadStatPem;
	}

	public String getThreadStatTag() {
		return threadStatTag;
	}

	public void setThreadStatTag(String threadStatTag) {
		this.threadStatTag = threadStatTag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Calendar modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

}
