/*
 * A serializable bean for one parameter: a value, a seq number and a description under a group and
 * name key, with modification details.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Calendar;

public class ParamMap implements Serializable {
	private static final long serialVersionUID = 1L;

	private ParamMap_id id;
	private String value;
	/**
	 * A boxed Integer, so it may be null; this class applies no ordering by it.
	 */
	private Integer seq;
	private String description;
	private String modified_by;
	/**
	 * Returned by reference, so changing the returned Calendar changes this entry.
	 */
	private Calendar timestamp;

	public ParamMap_id getId() {
		return id;
	}

	public void setId(ParamMap_id id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
