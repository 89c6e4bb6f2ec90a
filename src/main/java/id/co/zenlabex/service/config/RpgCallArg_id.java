/*
 * Key of the owning RpgCall and an argument number, compared by the RpgCall's id.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.Arrays;

public class RpgCallArg_id implements Serializable {
	private static final long serialVersionUID = 1L;

	private RpgCall rpgCallId;
	private Long id;

	public RpgCall getRpgCallId() {
		return rpgCallId;
	}

	public void setRpgCallId(RpgCall rpgCallId) {
		this.rpgCallId = rpgCallId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/** The values that identify the row (the parent by its id). */
	private Object[] key() {
		// Example: the third row passed to setRpgCallArgsArr of a call with id "R" gets {"R", 3L}.
		// Keys with equal values match even across different RpgCall objects.
		return new Object[] { rpgCallId == null ? null : rpgCallId.getId(), id };
	}

	public boolean equals(Object obj) {
		return obj instanceof RpgCallArg_id && Arrays.equals(key(), ((RpgCallArg_id) obj).key());
	}

	public int hashCode() {
		return Arrays.hashCode(key());
	}

}
