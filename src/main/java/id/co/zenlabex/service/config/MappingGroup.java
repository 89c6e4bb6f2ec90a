/*
 * Holds one group within a mapping: source, target and include values under a MappingGroup_id key.
 * Its MappingGroupLine rows sit in a collection that can be read or replaced as an array.
 * MappingGroupLine_id holds the same mappingId and mappingGroupId fields as MappingGroup_id, plus
 * a name. The array setter adds lines unchanged and does not write their keys.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class MappingGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private MappingGroup_id id;
	private String source;
	private String target;
	private Long includeId;
	/**
	 * Kept as a plain string beside the Long includeId; this class does not resolve either to
	 * another Mapping or group.
	 */
	private String includeMappingId;
	private Collection mappingGroupLines;

	public MappingGroup_id getId() {
		return id;
	}

	public void setId(MappingGroup_id id) {
		this.id = id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public Long getIncludeId() {
		return includeId;
	}

	public void setIncludeId(Long includeId) {
		this.includeId = includeId;
	}

	public String getIncludeMappingId() {
		return includeMappingId;
	}

	public void setIncludeMappingId(String includeMappingId) {
		this.includeMappingId = includeMappingId;
	}

	public Collection getMappingGroupLines() {
		return mappingGroupLines;
	}

	public void setMappingGroupLines(Collection mappingGroupLines) {
		this.mappingGroupLines = mappingGroupLines;
	}

	/** The rows as an array: a view over mappingGroupLines (null while there is none). */
	public MappingGroupLine[] getMappingGroupLinesArr() {
		// A fresh array on each call; changing it does not alter mappingGroupLines.
		return mappingGroupLines == null ? null : (MappingGroupLine[]) mappingGroupLines.toArray(new MappingGroupLine[mappingGroupLines.size()]);
	}

	/** Puts the rows into mappingGroupLines, keeping the collection that Hibernate tracks. */
	public void setMappingGroupLinesArr(MappingGroupLine[] rows) {
		if (mappingGroupLines == null)
			mappingGroupLines = new ArrayList();
		// Emptied and refilled in place, so any holder of the old collection reference sees the
		// replacement; a null argument leaves the collection empty, not null.
		mappingGroupLines.clear();
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				mappingGroupLines.add(rows[i]);
			}
		}
	}

}
