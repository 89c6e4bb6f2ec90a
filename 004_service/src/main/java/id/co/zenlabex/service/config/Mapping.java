package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Collection;

public class Mapping implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private Collection mappingGroups;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Collection getMappingGroups() {
		return mappingGroups;
	}

	public void setMappingGroups(Collection mappingGroups) {
		this.mappingGroups = mappingGroups;
	}

}
