/*
 * Holds one attribute row (id, name, type, description) with who changed it and when; ReconAction
 * points at Attribute objects for its recon and schedule types.
 */
package id.co.zenlabex.service.mwapp;

import java.io.Serializable;
import java.util.Calendar;

public class Attribute implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, so null means no id; ReconAction's FkId setters build an Attribute with only
	 * this field set.
	 */
	private Long id;
	private String name;
	private String type;
	private String description;
	private String modifiedBy;
	private Calendar timestamp;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
