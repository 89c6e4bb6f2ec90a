/*
 * A serializable bean for one routing entry keyed by a numeric id. It holds codeStart and codeEnd
 * strings, a channel, a queue, start and end dates, a subcodex and a status, plus creation and
 * modification details. It holds data only: nothing here compares codes against the start and end
 * values or checks the dates.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Calendar;

public class RoutingTable implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Both bounds are plain strings, and nothing here checks that codeStart comes before codeEnd.
	 */
	private String codeStart;
	private String codeEnd;
	private String channel;
	private String queue;
	private Calendar startDate;
	/**
	 * Calendar fields are stored and returned by reference, so a caller that mutates one changes
	 * this entry.
	 */
	private Calendar endDate;
	private String subcodex;
	/**
	 * A free string; this class enforces no allowed values.
	 */
	private String status;
	private String createBy;
	private Calendar createDate;
	private String modifiedBy;
	private Calendar modifiedDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCodeStart() {
		return codeStart;
	}

	public void setCodeStart(String codeStart) {
		this.codeStart = codeStart;
	}

	public String getCodeEnd() {
		return codeEnd;
	}

	public void setCodeEnd(String codeEnd) {
		this.codeEnd = codeEnd;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	public String getSubcodex() {
		return subcodex;
	}

	public void setSubcodex(String subcodex) {
		this.subcodex = subcodex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Calendar getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Calendar createDate) {
		this.createDate = createDate;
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
