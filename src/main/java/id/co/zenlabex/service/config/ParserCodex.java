/*
 * A serializable row linking a parser, through its ParserCodex_id key, to a Codex object.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;

public class ParserCodex implements Serializable {
	private static final long serialVersionUID = 1L;

	private ParserCodex_id id;
	private Codex codexId;

	public ParserCodex_id getId() {
		return id;
	}

	public void setId(ParserCodex_id id) {
		this.id = id;
	}

	public Codex getCodexId() {
		return codexId;
	}

	public void setCodexId(Codex codexId) {
		this.codexId = codexId;
	}

}
