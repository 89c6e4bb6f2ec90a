/*
 * Stand-in for the broker plug-in's codec registry (id.co.zenlabex.mbplugin.codex), which can't be
 * had here. It reads the codec definitions that the console ships (stubs/src/main/resources/codex.xml):
 *
 *   <codexes><codex id="NAME"><field name="..." length="n"/><field name="..." prefix="d"/>...</codex></codexes>
 *
 * A field of "length" n takes the next n bytes; a field of "prefix" d first reads d digits that give
 * its length. The codecs decode a raw message field by field; an unknown codex name throws.
 */
package id.co.zenlabex.mbplugin.codex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CodexFactory {
	private final Map<String, Codex> codexes = new HashMap<String, Codex>();

	/** Reads the codec definitions from the XML of the stream. */
	public CodexFactory(InputStream definitions) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(definitions);
		NodeList codexNodes = doc.getElementsByTagName("codex");
		for (int i = 0; i < codexNodes.getLength(); i++) {
			Element codex = (Element) codexNodes.item(i);
			List<Codex.Field> fields = new ArrayList<Codex.Field>();
			NodeList fieldNodes = codex.getElementsByTagName("field");
			for (int j = 0; j < fieldNodes.getLength(); j++) {
				Element field = (Element) fieldNodes.item(j);
				fields.add(new Codex.Field(field.getAttribute("name"), number(field.getAttribute("length")),
						number(field.getAttribute("prefix"))));
			}
			codexes.put(codex.getAttribute("id"), new Codex(fields));
		}
	}

	/** The codec of that name; throws for a name that has no definition. */
	public Codex getCodex(String name) throws Exception {
		Codex codex = codexes.get(name);
		if (codex == null) {
			throw new IllegalArgumentException("Unknown codex " + name);
		}
		return codex;
	}

	private static int number(String text) {
		return text == null || text.length() == 0 ? 0 : Integer.parseInt(text);
	}
}
