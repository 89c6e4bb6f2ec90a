package id.co.zenlabex.json;

/**
 * A log field label as the message log's getCList writes it in JSON: {"id": "v_n", "name": label}.
 * DlogAction only names the type (its label lists hold maps of that shape), so it has no members.
 */
public class DlogJsonMap {
}
