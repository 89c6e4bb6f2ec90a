package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Collection;

public class Client implements Serializable {
	private static final long serialVersionUID = 1L;

	private String adaptorId;
	private Collection clientTargets;

	public String getAdaptorId() {
		return adaptorId;
	}

	public void setAdaptorId(String adaptorId) {
		this.adaptorId = adaptorId;
	}

	public Collection getClientTargets() {
		return clientTargets;
	}

	public void setClientTargets(Collection clientTargets) {
		this.clientTargets = clientTargets;
	}

}
