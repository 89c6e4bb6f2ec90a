package id.co.zenlabex.config;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * A configuration tree (or one node of it) loaded by ConfigFactory. Subclasses read it from a
 * source (file://, db://) and answer values, child configs and lists by path.
 */
public abstract class Config {

	/**
	 * Named after the concrete subclass, so each source type logs under its own category.
	 */
	protected Logger log = Logger.getLogger(getClass());

	protected ConfigFactory.Loader loader;

	protected String url;

	public Config(ConfigFactory.Loader loader, String url) {
		this.loader = loader;
		this.url = url;
	}

	public ConfigFactory.Loader getLoader() {
		return loader;
	}

	public String getUrl() {
		return url;
	}

	/** Stamps the tree as used now; ConfigFactory evicts trees idle for an hour. */
	public void used() {
		// The stamp is kept on the loader, not on this node.
		loader.lastUsed = System.currentTimeMillis();
	}

	public abstract String getProtocol();

	/** The time the source was last changed; a newer one than at load makes ConfigFactory reload. */
	public abstract long getTimestamp();

	public abstract void destroy();

	public abstract boolean isValid();

	public abstract String getPath();

	public abstract org.w3c.dom.Element toXML();

	/**
	 * A missing path yields null here; only that null makes the two-argument getStringValue fall
	 * back.
	 */
	protected abstract String getStringValuex(String path);

	public String getStringValue(String path) {
		return getStringValuex(path);
	}

	/**
	 * Only null is replaced by defaultValue; an empty string is returned as is.
	 */
	public String getStringValue(String path, String defaultValue) {
		String value = getStringValuex(path);
		return value != null ? value : defaultValue;
	}

	public abstract Config getConfig(String path);

	public abstract List<Config> getList(String path);
}
