/*
 * A serializable bean mapping an error to a target and a detail text, with modification details.
 * The error is identified by the group and original pair in ErrorMap_id.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Calendar;

public class ErrorMap implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Two entries with equal group and original have equal keys, since ErrorMap_id overrides
	 * equals and hashCode.
	 */
	private ErrorMap_id id;
	private String target;
	private String detail;
	/**
	 * The name uses an underscore, so its accessors are getModified_by and setModified_by.
	 */
	private String modified_by;
	private Calendar timestamp;

	public ErrorMap_id getId() {
		return id;
	}

	public void setId(ErrorMap_id id) {
		this.id = id;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getModified_by() {
		return modified_by;
	}

	public void setModified_by(String modified_by) {
		this.modified_by = modified_by;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

}
