package id.co.zenlabex.shared;

/** A name/value pair of the screens' JSON answers, written as {"name":..., "value":...}. */
public class JsonMap {
	/**
	 * Gson writes these field names as the JSON keys, so renaming a field renames the key.
	 */
	private String name;
	private String value;

	public JsonMap(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
