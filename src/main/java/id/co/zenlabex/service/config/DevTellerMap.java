/*
 * A serializable bean tying a device id and name to a terminal id and ip, a teller id, a control
 * unit id and a group. Entries are keyed by a numeric id and record who modified them and when.
 * All members are plain getters and setters.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Calendar;

public class DevTellerMap implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, so the id can be null, which a primitive long could not hold.
	 */
	private Long id;
	private String group;
	private String deviceId;
	private String deviceName;
	private String terminalId;
	private String terminalIp;
	private String tellerId;
	private String ctrlUnitId;
	private String modifiedBy;
	/**
	 * Returned by reference, so a caller that mutates the Calendar changes this entry's timestamp.
	 */
	private Calendar timestamp;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getTerminalIp() {
		return terminalIp;
	}

	public void setTerminalIp(String terminalIp) {
		this.terminalIp = terminalIp;
	}

	public String getTellerId() {
		return tellerId;
	}

	public void setTellerId(String tellerId) {
		this.tellerId = tellerId;
	}

	public String getCtrlUnitId() {
		return ctrlUnitId;
	}

	public void setCtrlUnitId(String ctrlUnitId) {
		this.ctrlUnitId = ctrlUnitId;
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
