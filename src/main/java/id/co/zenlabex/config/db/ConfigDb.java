package id.co.zenlabex.config.db;

import id.co.zenlabex.config.Config;
import id.co.zenlabex.config.ConfigFactory;
import id.co.zenlabex.config.ConfigJdom;
import id.co.zenlabex.config.ConfigScript;
import id.co.zenlabex.config.Util;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * The db:// config, the default scheme. "db://name" reads the definition name.xml under Util.path:
 * an XML tree in which each <db processor="class"> element is replaced by the elements that the
 * ConfigDbProcessor builds from the database (its queries are the db element's params), and each
 * <include-pattern path="p">regex</include-pattern> limits the elements built at path p to those
 * whose path matches one of its patterns. ${...} in a query is evaluated by DBScript (a text with
 * ${ctx.name}) or, with script="config" on the db element, by ConfigScript (Groovy code); the
 * names are the attributes of the db element and its ancestors, nearest first. The connection is
 * the settings config.db.url, config.db.user and config.db.password.
 */
public class ConfigDb extends ConfigJdom {

	/** Include patterns by element path (ConfigDbMapping and ConfigDbDTree read them). */
	public Map<String, List<Pattern>> includePatterns = new LinkedHashMap<String, List<Pattern>>();

	/**
	 * The definition file; its modification time is the timestamp, and views made by the second
	 * constructor share it.
	 */
	File fconfig;

	public ConfigDb(ConfigFactory.Loader loader, String url) throws Exception {
		super(loader, url);
		fconfig = new File(Util.path, url + ".xml");
		config = new SAXBuilder().build(fconfig).getRootElement();
		// Patterns are collected and detached before populate runs, so every processor sees the
		// full map and no include-pattern element stays in the tree. Patterns for the same path
		// accumulate in document order.
		for (Object o : XPath.selectNodes(config, "//include-pattern")) {
			Element ip = (Element) o;
			String p = ip.getAttributeValue("path");
			if (!includePatterns.containsKey(p))
				includePatterns.put(p, new LinkedList<Pattern>());
			includePatterns.get(p).add(Pattern.compile(ip.getTextTrim()));
			ip.detach();
		}
		// The connection lives only for this constructor and is closed even when a processor
		// throws.
		Connection conn = DriverManager.getConnection(
				Util.getProperty("config.db.url", Util.getProperty("zenlabex.db.url", "jdbc:h2:./data/zenlabex;AUTO_SERVER=TRUE")),
				Util.getProperty("config.db.user", "sa"), Util.getProperty("config.db.password", ""));
		try {
			populate(conn, config, new LinkedList<Map<String, String>>());
		} finally {
			conn.close();
		}
		path = getPath(config);
	}

	/**
	 * A view on one element of a populated tree. config must be a ConfigDb, and the view shares
	 * its file and so its timestamp.
	 */
	public ConfigDb(Config config, Element element, String path) throws Exception {
		super(config.getLoader(), config.getUrl() + "||" + path);
		fconfig = ((ConfigDb) config).fconfig;
		this.config = element;
		this.path = path;
	}

	/**
	 * Pushes e's attributes on entry and pops them on exit, so the stack always holds the current
	 * ancestry, nearest first. Children are copied to an array because db elements are detached
	 * and processors may add elements to e; added elements are not visited.
	 */
	private void populate(Connection conn, Element e, LinkedList<Map<String, String>> stack) throws Exception {
		stack.addFirst(attributes(e));
		for (Object o : e.getChildren().toArray()) {
			Element n = (Element) o;
			if ("db".equals(n.getName())) {
				// The processor class needs a public no-argument constructor. The db element is
				// detached so it never stays in the tree, and its attributes go on top so its
				// queries see them before any ancestor's.
				ConfigDbProcessor p = (ConfigDbProcessor) Class.forName(n.getAttributeValue("processor")).newInstance();
				n.detach();
				stack.addFirst(attributes(n));
				p.populate(this, conn, n, e, stack);
				stack.removeFirst();
			} else {
				populate(conn, n, stack);
			}
		}
		stack.removeFirst();
	}

	private static Map<String, String> attributes(Element e) {
		Map<String, String> m = new HashMap<String, String>();
		for (Object a : e.getAttributes())
			m.put(((Attribute) a).getName(), ((Attribute) a).getValue());
		return m;
	}

	/** The text of the node that the XPath selects under n, or "" when there is none. */
	public String getValue(Element n, String xpath) throws Exception {
		Object o = XPath.selectSingleNode(n, xpath);
		if (o instanceof Element)
			return ((Element) o).getText();
		if (o instanceof Attribute)
			return ((Attribute) o).getValue();
		return "";
	}

	/** The script with its ${...} evaluated over the names of the stack. */
	public String evalString(String script, Element n, LinkedList<Map<String, String>> stack) throws Exception {
		if ("config".equals(n.getAttributeValue("script")))
			return ConfigScript.init(this, n.getAttributeValue("schema"), stack, "", script).evalString(n);
		// Filled from the bottom of the stack up, so nearer names win: root a="1" and db a="2"
		// give a = "2".
		Map<String, String> ctx = new HashMap<String, String>();
		for (int i = stack.size() - 1; i >= 0; i--)
			ctx.putAll(stack.get(i));
		Object v = DBScript.initx(ctx, "", script).eval();
		// A null result stays null rather than becoming "null".
		return v != null ? v.toString() : null;
	}

	@Override
	public String getProtocol() {
		return "db";
	}

	@Override
	public long getTimestamp() {
		return fconfig.lastModified();
	}
}
