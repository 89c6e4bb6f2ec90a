/*
 * An adaptor with its codex rows held in an untyped collection. The array accessors let a form
 * read and replace those rows as an array while the collection object itself is kept.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class Adaptor implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String description;
	private Integer asynchronous;
	private String modifiedBy;
	private Calendar timestamp;
	/**
	 * Elements must be AdaptorCodex: getAdaptorCodexesArr copies them into an AdaptorCodex[], and
	 * any other type throws ArrayStoreException.
	 */
	private Collection adaptorCodexes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getAsynchronous() {
		return asynchronous;
	}

	public void setAsynchronous(Integer asynchronous) {
		this.asynchronous = asynchronous;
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

	public Collection getAdaptorCodexes() {
		return adaptorCodexes;
	}

	public void setAdaptorCodexes(Collection adaptorCodexes) {
		this.adaptorCodexes = adaptorCodexes;
	}

	/** The rows as an array: a view over adaptorCodexes (null while there is none). */
	public AdaptorCodex[] getAdaptorCodexesArr() {
		// Each call builds a new array, so changing the array leaves the collection as it was,
		// though both share the row objects.
		return adaptorCodexes == null ? null : (AdaptorCodex[]) adaptorCodexes.toArray(new AdaptorCodex[adaptorCodexes.size()]);
	}

	/** Puts the rows into adaptorCodexes, keeping the collection that Hibernate tracks. */
	public void setAdaptorCodexesArr(AdaptorCodex[] rows) {
		if (adaptorCodexes == null)
			adaptorCodexes = new ArrayList();
		// Passing null or an empty array leaves the collection empty.
		adaptorCodexes.clear();
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				// A row whose key has no parent gets this adaptor. A row with a null key is added
				// as it is, and a key that already names another adaptor keeps that adaptor.
				if (rows[i].getId() != null && rows[i].getId().getAdaptorId() == null)
					rows[i].getId().setAdaptorId(this);
				adaptorCodexes.add(rows[i]);
			}
		}
	}

}
