/*
 * Holds one activity log entry: a Long id; user, ip, biller, name, url, description and
 * application strings; an activity date; and before and after byte arrays. Each field has a plain
 * getter and setter.
 */
package id.co.zenlabex.service.log;

import java.io.Serializable;
import java.util.Calendar;

public class LogActivity implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String user;
	private String ip;
	private String biller;
	private String name;
	private String url;
	private String description;
	private String application;
	/**
	 * This Calendar is held as the same object that was set, so changing the returned object
	 * changes the recorded date.
	 */
	private Calendar activityDate;
	/**
	 * The before and after arrays are stored and returned as the same instances, so changing a
	 * returned array changes this entry; either one may be null.
	 */
	private byte[] before;
	private byte[] after;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getBiller() {
		return biller;
	}

	public void setBiller(String biller) {
		this.biller = biller;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public Calendar getActivityDate() {
		return activityDate;
	}

	public void setActivityDate(Calendar activityDate) {
		this.activityDate = activityDate;
	}

	public byte[] getBefore() {
		return before;
	}

	public void setBefore(byte[] before) {
		this.before = before;
	}

	public byte[] getAfter() {
		return after;
	}

	public void setAfter(byte[] after) {
		this.after = after;
	}

}
