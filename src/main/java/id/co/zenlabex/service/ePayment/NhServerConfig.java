/*
 * Holds a server's configuration: a Long id, a synchronization start and stop time, a server
 * status string, and who last modified it and when.
 */
package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.Calendar;

public class NhServerConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Start and stop are set on their own; this class checks no order between them, and both
	 * Calendars are held as the same objects that were passed in.
	 */
	private Calendar synchStartTime;
	private Calendar synchStopTime;
	/**
	 * This is free text; no allowed set of statuses is defined here.
	 */
	private String serverStatus;
	private String modifiedBy;
	private Calendar modifiedDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Calendar getSynchStartTime() {
		return synchStartTime;
	}

	public void setSynchStartTime(Calendar synchStartTime) {
		this.synchStartTime = synchStartTime;
	}

	public Calendar getSynchStopTime() {
		return synchStopTime;
	}

	public void setSynchStopTime(Calendar synchStopTime) {
		this.synchStopTime = synchStopTime;
	}

	public String getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(String serverStatus) {
		this.serverStatus = serverStatus;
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
