/*
 * Caches Config objects by URL and builds them by reflection from the URL scheme. Each getConfig
 * call resolves the URL, then looks it up in a map of soft references. It reuses the cached entry
 * unless the reference was cleared, its loader's lastUsed is -1, or the source timestamp is newer
 * than the one recorded at load. Otherwise it creates a fresh Loader, constructs the scheme's
 * Config class with it, and registers that config as the loader's root. Every call ends with a
 * sweep that destroys and evicts stale entries. Both getConfig methods are static synchronized, so
 * they share the map under the class lock.
 */
package id.co.zenlabex.config;

import com.ibm.broker.plugin.MbNode;

import groovy.lang.GroovyClassLoader;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jdom.Element;

public abstract class ConfigFactory {

  static Logger log = Logger.getLogger(ConfigFactory.class);

  /**
   * Separate logger for load messages (info) and reuse messages (debug).
   */
  static Logger reloadLog = Logger.getLogger("id.co.zenlabex.mbplugin.reload");

  static boolean ic = true;

  /**
   * Keyed by the full URL including its scheme; soft references let the garbage collector drop
   * configs, and cleared entries are pruned on lookup and in the sweep.
   */
  static Map<String, SoftReference<Config>> configs = new LinkedHashMap<String, SoftReference<Config>>();

  /**
   * Instantiate the config
   * 
   * @param context
   *          context passed to the loader and used in log messages
   * @param url
   *          config url; without a scheme the config.url property is prefixed
   * @throws IOException
   */
  public static synchronized Config getConfig(Object context, String url) throws IOException {
    try {
      int i = url.indexOf("://");
      if (i == -1) {
        url = Util.getProperty("config.url", "db://") + url;
        i = url.indexOf("://");
      }

      if (log.isDebugEnabled()) log.debug("getConfig [" + url + "]");

      SoftReference<Config> cr = configs.get(url);
      Config config = null;
      if (cr != null) {
        config = cr.get();
        if (config == null) configs.remove(url);
      }

      // A lastUsed of -1 forces a reload, as does a current timestamp newer than the one setRoot
      // captured, i.e. the source changed since loading.
      if (config != null && (config.loader.lastUsed == -1 || config.loader.timestamp < config.getTimestamp())) {
        configs.remove(url);
        config = null;
      }

      if (config == null) {
        if (reloadLog.isInfoEnabled()) {
          if (context instanceof MbNode) {
            MbNode node = (MbNode) context;
            reloadLog.info("LOADING CONFIG [" + node.getBroker().getName() + ":"
                    + node.getMessageFlow().getName() + ":" + node.getName() + "]  URL [" + url + "]");
          } else {
            reloadLog.info("LOADING CONFIG [" + (context != null ? context.getClass().getName() : "NULL") + "]  URL ["
                    + url + "]");
          }
        }

        // The Loader must exist before the config, because the config's constructor receives it;
        // setRoot then records the root's timestamp and the load time.
        Loader loader = new Loader(context);
        loader.setRoot(config = (Config) Class
                .forName(
                        "id.co.zenlabex.config." + url.substring(0, i) + ".Config" + url.substring(0, 1).toUpperCase()
                                + url.substring(1, i)).getConstructor(Loader.class, String.class)
                .newInstance(loader, url.substring(i + 3)));

        configs.put(url, new SoftReference<Config>(config));
      } else {
        if (reloadLog.isDebugEnabled()) {
          if (context instanceof MbNode) {
            MbNode node = (MbNode) context;
            reloadLog.debug("REUSE CONFIG [" + node.getBroker().getName() + ":" + node.getMessageFlow().getName()
                    + ":" + node.getName() + "]  URL [" + url + "]");
          } else {
            reloadLog.debug("REUSE CONFIG [" + (context != null ? context.getClass().getName() : "NULL") + "]  URL ["
                    + url + "]");
          }
        }
      }
      // Runs for both freshly loaded and reused configs before the sweep.
      config.used();

      // Cutoff one hour (3,600,000 ms) before now; configs whose loader was last used earlier are
      // destroyed.
      long l = System.currentTimeMillis() - 3600000;
      Iterator<SoftReference<Config>> ix = configs.values().iterator();
      // Sweep the whole cache: drop cleared references, and destroy and remove configs that are
      // idle past the cutoff or whose source timestamp moved past the recorded one.
      while (ix.hasNext()) {
        Config c = ix.next().get();
        if (c == null) {
          ix.remove();
        } else if (c.loader.lastUsed < l) {
          c.destroy();
          ix.remove();
        } else if (c.loader.timestamp < c.getTimestamp()) {
          c.destroy();
          ix.remove();
        }
      }

      return config;
    } catch (Exception ex) {
      // Any failure, such as an unknown scheme class, a missing constructor or an error inside the
      // constructor, reaches callers as an IOException naming the URL.
      throw new IOException("Error loading [" + url + "] " + ex.getMessage(), ex);
    }
  }

  /**
   * Same flow, but the URL is used as given with no config.url prefix, and the scheme class is
   * built with the (Loader, String, Properties) constructor. The cache key is the URL alone, so a
   * cached config is returned whatever p holds. No reuse message is logged.
   */
  public static synchronized Config getConfig(Object context, String url, Properties p) throws IOException {
    try {
      if (log.isDebugEnabled()) log.debug("getConfig [" + url + "] " + p);

      SoftReference<Config> cr = configs.get(url);
      Config config = null;
      if (cr != null) {
        config = cr.get();
        if (config == null) configs.remove(url);
      }

      if (config != null && (config.loader.lastUsed == -1 || config.loader.timestamp < config.getTimestamp())) {
        configs.remove(url);
        config = null;
      }

      if (config == null) {
        if (reloadLog.isInfoEnabled()) {
          if (context instanceof MbNode) {
            MbNode node = (MbNode) context;
            reloadLog.info("LOADING CONFIG [" + node.getBroker().getName() + ":"
                    + node.getMessageFlow().getName() + ":" + node.getName() + "]  URL [" + url + "]");
          } else {
            reloadLog.info("LOADING CONFIG [" + (context != null ? context.getClass().getName() : "NULL") + "]  URL ["
                    + url + "]");
          }
        }

        // Without "://" here i is -1 and the substring calls below throw, which surfaces as an
        // IOException.
        int i = url.indexOf("://");

        Loader loader = new Loader(context);
        loader.setRoot(config = (Config) Class
                .forName(
                        "id.co.zenlabex.config." + url.substring(0, i) + ".Config" + url.substring(0, 1).toUpperCase()
                                + url.substring(1, i)).getConstructor(Loader.class, String.class, Properties.class)
                .newInstance(loader, url.substring(i + 3), p));

        configs.put(url, new SoftReference<Config>(config));
      }
      config.used();

      long l = System.currentTimeMillis() - 3600000;
      Iterator<SoftReference<Config>> ix = configs.values().iterator();
      while (ix.hasNext()) {
        Config c = ix.next().get();
        if (c == null) {
          ix.remove();
        } else if (c.loader.lastUsed < l) {
          c.destroy();
          ix.remove();
        } else if (c.loader.timestamp < c.getTimestamp()) {
          c.destroy();
          ix.remove();
        }
      }

      return config;
    } catch (Exception ex) {
      throw new IOException("Error loading [" + url + "] " + ex.getMessage(), ex);
    }
  }

  /**
   * Callbacks registered with addListener and called by Loader.destory.
   */
  public interface LoaderListener {
    void destroy();
  };

  /**
   * Per-load state shared by a root config and the children created through it.
   */
  public static class Loader {
    protected Object context;
    /**
     * Milliseconds timestamp set by setRoot and compared against the one-hour cutoff; -1 forces a
     * reload in getConfig.
     */
    protected long lastUsed;
    /**
     * The root's timestamp at load; a newer getTimestamp value marks the config as stale.
     */
    protected long timestamp;
    protected Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Child configs cached per JDOM element, so repeated lookups of the same element return the
     * same Config.
     */
    protected Map<org.jdom.Element, Config> configs = new HashMap<org.jdom.Element, Config>();
    protected List<LoaderListener> listeners = new LinkedList<LoaderListener>();
    private Config root;
    private GroovyClassLoader gcl;

    public Loader(Object context) {
      this.context = context;
      // Groovy class loader whose parent is the loader of this class, handed out through getGCL.
      gcl = new GroovyClassLoader(getClass().getClassLoader());
    }

    protected void setRoot(Config root) {
      this.root = root;
      timestamp = root.getTimestamp();
      lastUsed = System.currentTimeMillis();
    }

    public Config createConfig(Config parent, org.jdom.Element e, String url) throws IllegalArgumentException,
        SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException,
        NoSuchMethodException {

      // Locks the child cache itself because several configs sharing this loader may create
      // children at the same time.
      synchronized (configs) {
        Config cfg = configs.get(e);
        if (cfg != null) {
          // A cached child is reused only when it was created for the same url; otherwise a new
          // one is built and replaces it in the map.
          if (!url.equals(cfg.url)) cfg = null;
        }

        if (cfg == null) {
          // The child has the parent's own class, built through its (Config, Element, String)
          // constructor.
          cfg = (Config) parent.getClass().getConstructor(Config.class, Element.class, String.class)
                  .newInstance(parent, e, url);
          configs.put(e, cfg);
        }

        return cfg;
      }
    }

    public Config getRoot() {
      return root;
    }

    public GroovyClassLoader getGCL() {
      return gcl;
    }

    public Object getParam(String key) {
      return params.get(key);
    }

    public void setParam(String key, Object value) {
      params.put(key, value);
    }

    public void addListener(LoaderListener listener) {
      listeners.add(listener);
    }

    /**
     * Clears params and the child cache, notifies listeners in registration order, then forgets
     * them, so a second call notifies nobody.
     */
    public void destory() {
      params.clear();
      configs.clear();

      for (LoaderListener listener : listeners)
        listener.destroy();

      listeners.clear();
    }
  }

}
