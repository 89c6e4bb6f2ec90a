/*
 * Config backed by a JDOM element, answering value, child and list lookups by path. Values come
 * from getStringValuex, using a direct attribute read, the element itself for ".", or an XPath
 * query. getConfig and getList turn matching elements into child configs through the loader's
 * createConfig, which caches one child per element. Child paths are built from element names plus
 * their id and __id attributes. checkLazyLoad runs before each child or list lookup so subclasses
 * can load content first.
 */
package id.co.zenlabex.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

public abstract class ConfigJdom extends Config {

  /**
   * Backing element; null makes isValid false and getList return an empty list.
   */
  protected Element config;
  protected String path;
  int cnt = 0;

  protected Logger ilog = Logger.getLogger("id.co.zenlabex.config.Init");

  public static void main(String[] args) {
    try {
      System.out.println(">>> " + p1.matcher("codex[@id = 'dodol']").matches());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected static Pattern p1 = Pattern.compile("(\\w+)\\s*\\[@id\\s=\\s*'(.*)'\\s*\\]");
  /**
   * Index from "name:id" to child config, built on the first matching lookup; destroy resets it.
   */
  protected Map<String, Config> pm1;

  public ConfigJdom(ConfigFactory.Loader loader, String url) {
    super(loader, url);
  }

  @Override
  public void destroy() {
    // Tears down the loader's caches and listeners, then drops the element and index so isValid
    // reports false.
    loader.destory();
    config = null;
    pm1 = null;
  }

  @Override
  public boolean isValid() {
    if (config != null)
      return true;
    else
      return false;
  }

  public Element getConfig() {
    return config;
  }

  /**
   * Path segment for one element, treating empty attributes as absent: id "a" and __id "7" give
   * item[a]{7}, id alone gives item[a], __id alone gives item[]{7}, and neither gives item.
   */
  protected static String getSubPath(Element n) {
    String id = n.getAttributeValue("id");
    if (id != null && id.length() > 0) {
      String internalId = n.getAttributeValue("__id");
      if (internalId != null && internalId.length() > 0)
        return n.getName() + "[" + id + "]{" + internalId + "}";
      else
        return n.getName() + "[" + id + "]";
    }

    String internalId = n.getAttributeValue("__id");
    if (internalId != null && internalId.length() > 0)
      return n.getName() + "[]{" + internalId + "}";

    return n.getName();
  }

  /**
   * Recurses up to the document root and joins the segments root first with "/", e.g.
   * root/item[a]/entry.
   */
  protected static String getPathx(Element n) {
    Element p = n.getParentElement();
    String path = (p != null ? getPathx(p) + "/" : "") + getSubPath(n);
    return path;
  }

  public static String getPath(Element n) {
    Stopwatch sw = Stopwatch.start("Config.getPath");
    String path = getPathx(n);
    sw.stop();
    return path;
  }

  @Override
  public synchronized String getPath() {
    return path;
  }

  @Override
  public synchronized org.w3c.dom.Element toXML() {
    return Util.jdomToW3c(config);
  }

  /**
   * Empty hook called first by getConfig and getList; an exception from an override is rethrown as
   * a RuntimeException.
   */
  protected void checkLazyLoad(String path) throws Exception {
  }

  @Override
  protected String getStringValuex(String path) {
    Stopwatch sw = Stopwatch.start("Config.getValue(${1})", path);
    try {
      // Fast path: a plain "@name" path is read straight off this element without XPath, and
      // returns null when the attribute is missing.
      if (path.startsWith("@") && path.indexOf("/") < 0 && path.indexOf("[") < 0)
        return config.getAttributeValue(path.substring(1));

      Object node;
      if (".".equals(path))
        node = config;
      else
        node = XPath.selectSingleNode(config, path);
      if (node == null)
        return null;

      // An Attribute yields its value, an Element its own text (not its descendants' text), other
      // Content its getValue, and anything else its toString.
      if (node instanceof Attribute)
        return ((Attribute) node).getValue();
      else if (node instanceof Element)
        return ((Element) node).getText();
      else if (node instanceof Content)
        return ((Content) node).getValue();
      else
        return node.toString();
    } catch (Exception ex) {
      throw new RuntimeException(ex.getMessage(), ex);
    } finally {
      sw.stop();
    }
  }

  @Override
  public synchronized Config getConfig(String path) {
    Stopwatch sw = Stopwatch.start("Config.getConfig(${1})", path);
    try {
      checkLazyLoad(path);

      Matcher m;

      // name[@id = 'x'] lookups are served from a lazily built child index
      if ((m = p1.matcher(path)).matches()) {
        // Builds the same "name:id" form the index uses, e.g. "codex:dodol".
        String xid = m.group(1) + ":" + m.group(2);
        if (pm1 == null) {
          pm1 = new HashMap<String, Config>();
          // Indexes only direct children that carry an id attribute; when names and ids repeat,
          // the first element wins.
          for (Object o : config.getChildren()) {
            if (o instanceof Element) {
              Element e = (Element) o;
              String nid = e.getAttributeValue("id");
              String key = e.getName() + ":" + nid;
              if (nid != null && !pm1.containsKey(key))
                pm1.put(key, loader.createConfig(this, e, getPath(e)));
            }
          }
        }

        // Returns null when no child matches, unlike the XPath branch below, which throws.
        return pm1.get(xid);
      }

      if (log.isTraceEnabled())
        log.trace("Config get config [" + getPath() + "]  [" + path + "]");

      // The result is cast to Element, so a path selecting an attribute or text fails here and is
      // reported as an error below.
      Element e = (Element) XPath.selectSingleNode(config, path);
      if (e == null) {
        throw new Exception("not found");
      }

      return loader.createConfig(this, e, getPath(e));
    } catch (Exception ex) {
      // At trace level the whole backing element is dumped as XML alongside the failing path.
      if (log.isTraceEnabled())
        log.trace("CONFIG [" + ex.getMessage() + "] ~~~~~~~~~~~~ [" + getPath() + "]  [" + path + "]\n"
                + new XMLOutputter().outputString(config) + "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", ex);
      throw new RuntimeException("Error in get config [" + getPath() + "]  '" + path + "' " + ex.getMessage(), ex);
    } finally {
      sw.stop();
    }
  }

  @Override
  public synchronized List<Config> getList(String path) {
    Stopwatch sw = Stopwatch.start("Config.getList ${1}", path);
    try {
      checkLazyLoad(path);

      if (log.isTraceEnabled())
        log.trace("Config get list [" + getPath() + "]  [" + path + "]");

      List<Config> result = new LinkedList<Config>();

      if (this.config == null)
        return result;

      // A bare name such as "item" collects the direct child elements with that name in document
      // order, without XPath.
      if (path.indexOf("/") < 0 && path.indexOf("[") < 0) {
        Iterator itr = config.getContent().iterator();
        while (itr.hasNext()) {
          Object o = itr.next();
          if (o instanceof Element) {
            Element e = (Element) o;
            if (e.getName().equals(path)) {
              result.add(loader.createConfig(this, e, getPath(e)));
            }
          }
        }

        return result;
      }

      // Any other path goes through XPath; each selected node must be an Element.
      for (Object o : XPath.selectNodes(this.config, path)) {
        Element e = (Element) o;
        result.add(loader.createConfig(this, e, getPath(e)));
      }

      return result;
    } catch (Exception ex) {
      throw new RuntimeException(ex.getMessage(), ex);
    } finally {
      sw.stop();
    }
  }

}
