/*
 * Holds a mapping, its description and modification details, and its MappingGroup rows. The rows
 * are kept in a collection that can also be read or replaced as an array. Unlike the Client and
 * Parser setters, the array setter here does not touch the rows' keys, so the caller has to set
 * each MappingGroup_id mappingId.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class Mapping implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String description;
	private String modifiedBy;
	private Calendar timestamp;
	private Collection mappingGroups;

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

	public Collection getMappingGroups() {
		return mappingGroups;
	}

	public void setMappingGroups(Collection mappingGroups) {
		this.mappingGroups = mappingGroups;
	}

	/** The rows as an array: a view over mappingGroups (null while there is none). */
	public MappingGroup[] getMappingGroupsArr() {
		// Returns a fresh array; an element that is not a MappingGroup makes toArray throw
		// ArrayStoreException.
		return mappingGroups == null ? null : (MappingGroup[]) mappingGroups.toArray(new MappingGroup[mappingGroups.size()]);
	}

	/** Puts the rows into mappingGroups, keeping the collection that Hibernate tracks. */
	public void setMappingGroupsArr(MappingGroup[] rows) {
		if (mappingGroups == null)
			mappingGroups = new ArrayList();
		// The collection object is kept and emptied, so a reference got earlier from
		// getMappingGroups sees the new rows; a null argument leaves it empty.
		mappingGroups.clear();
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				mappingGroups.add(rows[i]);
			}
		}
	}

}
