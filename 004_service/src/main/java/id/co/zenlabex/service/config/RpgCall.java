package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Collection;

public class RpgCall implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private Collection rpgCallArgs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Collection getRpgCallArgs() {
		return rpgCallArgs;
	}

	public void setRpgCallArgs(Collection rpgCallArgs) {
		this.rpgCallArgs = rpgCallArgs;
	}

}
