/*
 * A serializable bean for one argument of an RpgCall: name, type and length under an RpgCallArg_id
 * key.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;

public class RpgCallArg implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * RpgCall.setRpgCallArgsArr replaces this key with a new one holding the parent and the
	 * argument's 1-based position.
	 */
	private RpgCallArg_id id;
	private String name;
	private String type;
	private Integer length;

	public RpgCallArg_id getId() {
		return id;
	}

	public void setId(RpgCallArg_id id) {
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

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

}
