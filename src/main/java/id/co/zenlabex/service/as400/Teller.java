/*
 * A teller row read from the AS400 TELLER table: id, name and control unit id, set only by the
 * constructor and read through getters, with no setters.
 */
package id.co.zenlabex.service.as400;

import java.io.Serializable;

/** A teller of the AS400. */
public class Teller implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tellerId;
	private String tellerName;
	private String ctrlUnitId;

	public Teller(String tellerId, String tellerName, String ctrlUnitId) {
		this.tellerId = tellerId;
		this.tellerName = tellerName;
		this.ctrlUnitId = ctrlUnitId;
	}

	public String getTellerId() {
		return tellerId;
	}

	public String getTellerName() {
		return tellerName;
	}

	public String getCtrlUnitId() {
		return ctrlUnitId;
	}

}
