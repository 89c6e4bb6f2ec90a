package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Collection;

public class Parser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private Collection parserCodexes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Collection getParserCodexes() {
		return parserCodexes;
	}

	public void setParserCodexes(Collection parserCodexes) {
		this.parserCodexes = parserCodexes;
	}

}
