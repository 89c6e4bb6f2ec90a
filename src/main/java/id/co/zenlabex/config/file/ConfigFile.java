/*
 * Loads an XML configuration from a file into a JDOM tree, expands its include elements in place,
 * and hands the root element to ConfigJdom. Constructors either parse a file (relative to
 * Util.path or to another ConfigFile's directory) or wrap an existing element while sharing a
 * source's file. resolveIncludes runs before the path is taken from the root. It splices in a
 * single file for a file include, or several Groovy-filtered files for a directory include.
 * getTimestamp reports the modification time of the file that was parsed.
 */
package id.co.zenlabex.config.file;

import id.co.zenlabex.config.Config;
import id.co.zenlabex.config.ConfigFactory;
import id.co.zenlabex.config.ConfigJdom;
import id.co.zenlabex.config.GroovyScript;
import id.co.zenlabex.config.Stopwatch;
import id.co.zenlabex.config.Util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class ConfigFile extends ConfigJdom {

    /**
     * File the tree came from; element views copy their source's file, so every view reports that
     * file's timestamp.
     */
    File fconfig;

    public ConfigFile(ConfigFactory.Loader loader, String url) throws Exception {
        super(loader, url);

        try {
            if (log.isTraceEnabled()) log.trace("URL:   [" + url + "]");
            // A relative url such as "app.xml" resolves to Util.path/app.xml.
            fconfig = new File(Util.path, url);
            config = new SAXBuilder().build(fconfig).getRootElement();
            // Includes resolve against this file's own directory, not Util.path.
            this.resolveIncludes(fconfig.getParentFile(), config);
            this.path = this.getPath(config);

            if (log.isTraceEnabled()) log.trace("DUMP " + Util.dumpBean(config));

        } catch (Exception ex) {
            // Logs with the url and rethrows, so the caller still sees the parse or include
            // failure.
            log.warn("ERROR [" + url + "] " + ex.getMessage());
            throw ex;
        }

    }

    /** The file config with the given properties as the loader's parameters. */
    public ConfigFile(ConfigFactory.Loader loader, String url, java.util.Properties p) throws Exception {
        // Properties are set on the loader only after the file is parsed and its includes are
        // resolved.
        this(loader, url);
        for (String k : p.stringPropertyNames())
            loader.setParam(k, p.getProperty(k));
    }

    /**
     * No parsing or include resolution happens here; the given element becomes the root as it is.
     */
    public ConfigFile(Config config, Element element, String path) throws Exception {
        // The url is the parent's url plus "||" and the path, marking this as a view on an element
        // of another config; it shares the parent's file, so the timestamp follows that file.
        super(config.getLoader(), ((ConfigFile) config).url + "||" + path);

        try {
            if (log.isTraceEnabled()) log.trace("URL:   [" + url + "]");
            fconfig = ((ConfigFile) config).fconfig;
            this.config = element;
            this.path = path;

            if (log.isTraceEnabled()) log.trace("DUMP " + Util.dumpBean(config));

        } catch (Exception ex) {
            log.warn("ERROR [" + url + "] " + ex.getMessage());
            throw ex;
        }
    }

    /**
     * Reads a sibling file: with src at conf/main.xml and url "db.xml", conf/db.xml is parsed;
     * unlike the first constructor, failures are not logged.
     */
    public ConfigFile(Config src, String url) throws Exception {
        super(src.getLoader(), url);

        if (log.isTraceEnabled()) log.trace("URL:   [" + url + "]");
        fconfig = new File(((ConfigFile) src).fconfig.getParent(), url);
        config = new SAXBuilder().build(fconfig).getRootElement();
        this.resolveIncludes(fconfig.getParentFile(), config);
        this.path = this.getPath(config);

    }

    /**
     * Keeps src's url and file but computes the path from the new root element.
     */
    public ConfigFile(ConfigFile src, Element config) throws Exception {
        super(src.getLoader(), src.url);

        if (log.isTraceEnabled()) log.trace("URL:   [" + src.getUrl() + "]");
        fconfig = src.fconfig;
        this.config = config;
        this.path = this.getPath(config);

    }

    public String getUrl() {
        return "file://" + super.getUrl();
    }

    public void resolveIncludes(final File base, final Element conf) throws Exception {

        // Times the whole pass; finally stops it even when an include fails.
        Stopwatch sw = Stopwatch.start("resolveIncludes ${1}", url);
        try {
            SAXBuilder db = new SAXBuilder();

            // Matching includes are collected before any is replaced; elements spliced in have
            // their own includes resolved by the recursive calls below.
            Iterator itr = XPath.selectNodes(conf, "//include").iterator();
            while (itr.hasNext()) {
                Element nc = (Element) itr.next();
                String src = nc.getAttributeValue("__src");
                File fc = new File(base, src);
                if (fc.isFile()) {                      //############ NORMAL INCLUDE
                    Element ci = db.build(fc).getRootElement();
                    {//############ OVERRIDDEN ATTRIBUTEs
                        Iterator itr2 = nc.getAttributes().iterator();
                        while (itr2.hasNext()) {
                            Attribute a = (Attribute) itr2.next();
                            // Every include attribute except __src overrides the included root's
                            // attribute: <include __src="db.xml" name="main"/> gives that root
                            // name="main".
                            if (!a.getName().equals("__src"))
                                ci.setAttribute(a.getName(), a.getValue());
                        }
                    }
                    // Resolved before splicing, so nested __src values are relative to the
                    // included file's directory.
                    this.resolveIncludes(fc.getParentFile(), ci);
                    int inc = nc.getParentElement().indexOf(nc);
                    // detach is needed because JDOM rejects content that still has a parent;
                    // inserting at the include's index keeps the same position once the include is
                    // removed.
                    nc.getParentElement().addContent(inc, ci.detach());
                    nc.getParentElement().removeContent(nc);
                } else if (fc.isDirectory()) {          //############ MULTIPLE INCLUDE

                    // A directory include needs a param child with id "test" holding a Groovy
                    // script; without one the cast result is null and getText throws.
                    GroovyScript gs = null;
                    //############ groovy filter file by name
                    gs = GroovyScript.init(loader.getGCL(), this, "def file;def filename;",
                            ((Element) XPath.selectSingleNode(nc, "param[@id='test']")).getText());
                    log.info("TEST >>> [" + ((Element) XPath.selectSingleNode(nc, "param[@id='test']")).getText() + "]");
                    // The script is passed through init because gs is reassigned below, so the
                    // anonymous class cannot capture it.
                    File[] lf = fc.listFiles(new FileFilter() {
                        GroovyScript gs;

                        public FileFilter init(GroovyScript gs) {
                            this.gs = gs;
                            return this;
                        }

                        public boolean accept(File file) {
                            Object o = gs.newInstance().set("file", file).set("filename", file.getName()).eval(file);
                            // Boolean is used as is; a String is accepted only if it reads "true"
                            // in any case; a Number is accepted when nonzero, though a value like
                            // 2.5 fails Integer.parseInt; any other non-null result accepts and
                            // null rejects.
                            if (o instanceof Boolean) {
                                return (Boolean) o;
                            } else if (o instanceof String) {
                                return Boolean.parseBoolean((String) o);
                            } else if (o instanceof Number) {
                                if (Integer.parseInt(o.toString()) != 0)
                                    return true;
                                else
                                    return false;
                            } else if (o != null) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }.init(gs)
                    );

                    //############ groovy attribute value for the multi includes
                    Map<String, GroovyScript> mgs = new HashMap();
                    {
                        // Each attribute child's text becomes a value script keyed by its id; a
                        // repeated id keeps the last script.
                        Iterator itr2 = XPath.selectNodes(nc, "attribute").iterator();
                        while (itr2.hasNext()) {
                            Element a = (Element) itr2.next();

                            String an = a.getAttributeValue("id");
                            mgs.put(an, GroovyScript.initValue(loader.getGCL(), this, "def file;def filename;", a.getText()));
                        }
                    }

                    //############# add the includes
                    int inc = nc.getParentElement().indexOf(nc);
                    // Files are inserted at increasing indexes from the include's position, so
                    // they keep the order listFiles returned.
                    for (int i = 0, il = lf.length; i < il; i++) {
                        File f = lf[i];
                        try {
                            Element ci = db.build(f).getRootElement();

                            //############ dynamic groovy attribute value
                            {
                                Iterator itr2 = XPath.selectNodes(nc, "attribute").iterator();
                                while (itr2.hasNext()) {
                                    Element a = (Element) itr2.next();
                                    String an = a.getAttributeValue("id");
                                    gs = mgs.get(an);
                                    // Evaluated per file, so each included root can get a
                                    // different value, for example one derived from filename.
                                    String val = gs.newInstance().set("file", f).set("filename", f.getName()).evalString(f);
                                    ci.setAttribute(an, val);
                                }
                            }

                            this.resolveIncludes(f.getParentFile(), ci);
                            nc.getParentElement().addContent(inc, ci.detach());
                            inc++;
                        } catch (Exception ex) {
                            // Rewraps the error with the failing file's path and keeps the cause.
                            throw new Exception("ERROR [" + f.getCanonicalPath() + "] " + ex.getMessage(), ex);
                        }
                    }
                    // The include is removed after all matches are inserted; if no file matched,
                    // it simply disappears.
                    nc.getParentElement().removeContent(nc);


                } else {
                    // An __src that is neither a file nor a directory aborts the whole pass.
                    throw new IOException("File not found " + fc.getCanonicalPath());
                }

            }
        } finally {
            sw.stop();
        }
    }


    public String getProtocol() {
        return "file";
    }

    public long getTimestamp() {
        // Only the main file's time is reported; File.lastModified gives 0 when the file no longer
        // exists.
        return fconfig.lastModified();
    }
}
