package id.co.zenlabex.json;

/** A teller as the teller lookup writes it in JSON. */
public class TellerJsonMap {

	/**
	 * There are no getters, so a JSON writer has to read these fields directly.
	 */
	private String tellerId;
	private String tellerName;
	private String ctrlUnitId;

	public TellerJsonMap(String tellerId, String tellerName, String ctrlUnitId) {
		this.tellerId = tellerId;
		this.tellerName = tellerName;
		this.ctrlUnitId = ctrlUnitId;
	}
}
