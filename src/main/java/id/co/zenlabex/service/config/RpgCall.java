package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * A cmd with its Host and a timeout. Its arguments are RpgCallArg rows numbered by position.
 */
public class RpgCall implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String cmd;
	private Host host;
	private Integer timeout;
	private String modifiedBy;
	private Calendar timestamp;
	private Collection rpgCallArgs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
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

	public Collection getRpgCallArgs() {
		return rpgCallArgs;
	}

	public void setRpgCallArgs(Collection rpgCallArgs) {
		this.rpgCallArgs = rpgCallArgs;
	}

	/** The rows as an array: a view over rpgCallArgs (null while there is none). */
	public RpgCallArg[] getRpgCallArgsArr() {
		return rpgCallArgs == null ? null : (RpgCallArg[]) rpgCallArgs.toArray(new RpgCallArg[rpgCallArgs.size()]);
	}

	/** Puts the rows into rpgCallArgs, keeping the collection that Hibernate tracks. */
	public void setRpgCallArgsArr(RpgCallArg[] rows) {
		// The same collection is kept and refilled, and a new list is made only when none exists.
		// A null array leaves it empty.
		if (rpgCallArgs == null)
			rpgCallArgs = new ArrayList();
		rpgCallArgs.clear();
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				// the arguments are numbered 1..n in their order, as the screen saves them
				RpgCallArg_id id = new RpgCallArg_id();
				// Every row gets a new key whatever it had, so the array order alone sets the
				// numbers: [a, b, c] become 1, 2, 3. A null element throws NullPointerException.
				id.setRpgCallId(this);
				id.setId(Long.valueOf(i + 1));
				rows[i].setId(id);
				rpgCallArgs.add(rows[i]);
			}
		}
	}

}
