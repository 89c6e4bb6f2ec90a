package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Collection;

public class Adaptor implements Serializable {
	private static final long serialVersionUID = 1L;

	private String adaptorId;
	private Collection adaptorCodexes;

	public String getAdaptorId() {
		return adaptorId;
	}

	public void setAdaptorId(String adaptorId) {
		this.adaptorId = adaptorId;
	}

	public Collection getAdaptorCodexes() {
		return adaptorCodexes;
	}

	public void setAdaptorCodexes(Collection adaptorCodexes) {
		this.adaptorCodexes = adaptorCodexes;
	}

}
