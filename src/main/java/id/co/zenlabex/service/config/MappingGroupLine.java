/*
 * A serializable bean holding one text line under a MappingGroupLine_id key of mapping id, group
 * id and name.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;

public class MappingGroupLine implements Serializable {
	private static final long serialVersionUID = 1L;

	private MappingGroupLine_id id;
	private String text;

	public MappingGroupLine_id getId() {
		return id;
	}

	public void setId(MappingGroupLine_id id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
