/*
 * Holds a parser id with modification details and its ParserCodex rows, kept in a collection that
 * can be read or replaced as an array. The array setter refills the existing collection. It also
 * sets each row key's parserId to this Parser where that field is empty, which ParserCodex_id
 * needs because its equality reads the parser's id.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class Parser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String modifiedBy;
	private Calendar timestamp;
	private Collection parserCodexes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

	public Collection getParserCodexes() {
		return parserCodexes;
	}

	public void setParserCodexes(Collection parserCodexes) {
		this.parserCodexes = parserCodexes;
	}

	/** The rows as an array: a view over parserCodexes (null while there is none). */
	public ParserCodex[] getParserCodexesArr() {
		// A fresh array on each call; an element of another type makes toArray throw
		// ArrayStoreException.
		return parserCodexes == null ? null : (ParserCodex[]) parserCodexes.toArray(new ParserCodex[parserCodexes.size()]);
	}

	/** Puts the rows into parserCodexes, keeping the collection that Hibernate tracks. */
	public void setParserCodexesArr(ParserCodex[] rows) {
		if (parserCodexes == null)
			parserCodexes = new ArrayList();
		parserCodexes.clear();
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				// Each element must be non-null. A key already linked to some Parser keeps that
				// link, and a row without a key is added as is.
				if (rows[i].getId() != null && rows[i].getId().getParserId() == null)
					rows[i].getId().setParserId(this);
				parserCodexes.add(rows[i]);
			}
		}
	}

}
