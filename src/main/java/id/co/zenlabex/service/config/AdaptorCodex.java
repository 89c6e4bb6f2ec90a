/*
 * One link from an adaptor to a codex: the composite key holds the parent adaptor and a string id,
 * and codexId holds the codex.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;

public class AdaptorCodex implements Serializable {
	private static final long serialVersionUID = 1L;

	private AdaptorCodex_id id;
	private Codex codexId;

	public AdaptorCodex_id getId() {
		return id;
	}

	public void setId(AdaptorCodex_id id) {
		this.id = id;
	}

	public Codex getCodexId() {
		return codexId;
	}

	public void setCodexId(Codex codexId) {
		this.codexId = codexId;
	}

}
