package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Collection;

public class MappingGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private Collection mappingGroupLines;

	public Collection getMappingGroupLines() {
		return mappingGroupLines;
	}

	public void setMappingGroupLines(Collection mappingGroupLines) {
		this.mappingGroupLines = mappingGroupLines;
	}

}
