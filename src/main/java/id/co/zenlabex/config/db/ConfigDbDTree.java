/*
 * Builds "dtree-map" elements under config from two SQL queries taken from the node's "query" and
 * "query-charges" params. Rows of the first query are grouped by consecutive group|path pairs.
 * Each new pair opens an element and filters it through the include patterns held by cdb, and each
 * row of a kept pair adds a name/value map. Kept elements are remembered by key, so each row of
 * the charges query can append twenty more maps to the element keyed "CHARGES|" plus its path.
 */
package id.co.zenlabex.config.db;

import id.co.zenlabex.config.ConfigJdom;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class ConfigDbDTree implements ConfigDbProcessor 
{
    Logger log = Logger.getLogger(getClass());
	
    /**
     * Rows of the first query must come sorted so that equal group|path pairs are adjacent; a pair
     * that reappears after another opens a second element with the same id and replaces the
     * earlier one in edtreeMap.
     */
    @Override
	public void populate(ConfigDb cdb, Connection conn, Element n, Element config, LinkedList<Map<String, String>> stack) throws Exception
	{
        Statement st = null;
        ResultSet rs = null;
        
        try
        {
            Element edtree = null, emap = null;
            // egp holds the key of the last kept element; since every key contains "|", the empty
            // start value makes the first row always open an element.
            String querys, egp = "";
            st = conn.createStatement();
            query:
            {
                String querys0 = cdb.getValue(n, "param[@id = 'query']").trim();

                if (log.isTraceEnabled())
                {
                    log.trace("QUERY PRE [" + querys0 + "]");
                }
                
                // The raw query is expanded against the node and the variable stack before it is
                // run.
                querys = cdb.evalString(querys0, n, stack);
                
                if (log.isTraceEnabled())
                {
                    log.trace("QUERY [" + querys + "]");
                }
                
                rs = st.executeQuery(querys);
            }
            String timestamp = cdb.getValue(n, "param[@id = 'timestamp']").trim();           
            
            // Keyed by group|path, e.g. "CHARGES|fee" for group CHARGES and path fee, which is how
            // the charges query finds its targets.
            Map<String,Element> edtreeMap = new HashMap<String,Element>();
            
            while (rs.next())
            {
                String group = rs.getString("group");
                String path = rs.getString("path");
                String gp = group + "|" + path;
                // a new group/path pair starts a new dtree-map element
                if (!egp.equals(gp))
                {
                    // The element is attached before ConfigJdom.getPath is taken from it; a
                    // rejected element is removed again below.
                    config.addContent(edtree = new Element("dtree-map"));
                    setAttribute(edtree, "id", gp);
                    setAttribute(edtree, "__id", rs.getString("module"));
                    boolean nf = true;
                    String scp = ConfigJdom.getPath(edtree);
                    // path without the trailing index / id selector
                    String scp2 = scp;
                    // Example: a path ending "dtree-map[3]" reduces to "dtree-map", and one ending
                    // "dtree-map[3]{x}" is cut at '{' and then at '[' to the same bare form.
                    if (scp2 .endsWith("]"))
                    {
                        int ix = scp2.lastIndexOf('[');
                        scp2 = scp2.substring(0, ix);
                    }
                    else if (scp2.endsWith("}"))
                    {
                        int ix = scp2.lastIndexOf('{');
                        scp2 = scp2.substring(0, ix);
                        ix = scp2.lastIndexOf('[');
                        scp2 = scp2.substring(0, ix);
                    }
                    // pick the include patterns of the longest matching key
                    List<Pattern> lp = null;
                    int idl = -1;
                    // A key matches when it equals either the full or the reduced path; when both
                    // match, the full path wins, since it is the longer key.
                    for (Map.Entry<String, List<Pattern>> me : cdb.includePatterns.entrySet())
                    {
                        String k = me.getKey();
                        if (scp.equals(k) || scp2.equals(k))
                        {
                            if (k.length() > idl)
                            {
                                lp = me.getValue();
                                idl = k.length();
                            }
                        }
                    }
                    // With no matching key the element is kept; with a key, it is kept only if one
                    // of its patterns matches the whole full path, and the loop stops at the first
                    // such pattern.
                    if (lp != null)
                    {
                        nf = false;
                        Iterator<Pattern> ip = lp.iterator();
                        while (!nf && ip.hasNext())
                        {                        
                            Pattern p = ip.next();
                            Matcher m = p.matcher(scp);
                            if (m.matches())
                            {
                                nf = true;
                            }
                        }
                    }
                    if (nf)
                    {
                        edtreeMap.put(gp, edtree); // kept for the charges query
                        setAttribute(edtree, "timestamp", timestamp);
                        edtree.addContent(new Element("param").setAttribute("id", "group").setText(rs.getString("group")));
                        edtree.addContent(new Element("param").setAttribute("id", "path").setText(rs.getString("path")));
                        edtree.addContent(new Element("param").setAttribute("id", "value").setText(rs.getString("value")));
                        // egp changes only here, so while a pair is rejected, each of its rows
                        // opens, checks and removes a fresh element.
                        egp = gp;
                    }
                    else
                    {
                        if (log.isTraceEnabled())
                        {
                            log.trace("SKIP CONFIG [" + ConfigJdom.getPath(edtree) + "]");
                        }
                        config.removeContent(edtree);
                        // Clearing edtree stops the current row from adding a map below.
                        edtree = null;
                    }
                }
                if (edtree != null)
                {
                    // Each row adds one map whose name comes from the name column and whose value
                    // comes from map_value.
                    edtree.addContent(emap = new Element("map"));
                    emap.addContent( (new Element("param")).setAttribute("id", "name").setText(rs.getString("name")));
                    emap.addContent( (new Element("param")).setAttribute("id", "value").setText(rs.getString("map_value")));
                }
            }
            // Closing the first statement also closes its result set; st is nulled so that a
            // failure while creating the second statement leaves no stale statement for the
            // finally block.
            st.close();
            st = null;
            query:
            {
                String querys0 = cdb.getValue(n, "param[@id = 'query-charges']").trim();
                
                if (log.isTraceEnabled())
                {
                    log.trace("QUERY-CHARGES PRE [" + querys0 + "]");
                }
                
                st = conn.createStatement();
                querys = cdb.evalString(querys0, n, stack);
                
                if (log.isTraceEnabled())
                {
                    log.trace("QUERY-CHARGES [" + querys + "]");
                }
                
                rs = st.executeQuery(querys);
            }
            while (rs.next())
            {
                String path = rs.getString("path");
                String gp = "CHARGES|" + path;
                // resolve the dtree-map created by the first query
                edtree = edtreeMap.get(gp);
                // Charge rows whose path has no kept CHARGES element, because the first query
                // lacked it or the filter rejected it, are logged and skipped.
                if (edtree == null)
                {
                    log.warn("Invalid charges [" + path + "]");
                    continue;
                }
                // For each i from 1 to 5, four maps are added, named charge_name_i,
                // charge_value_i, charge_script_i and charge_account_i, with values from columns
                // ci_name, ci_value, ci_script and ci_account; e.g. i = 2 reads c2_name into
                // charge_name_2.
                for (int i = 1; i <= 5; i++)
                {
                    edtree.addContent(emap = new Element("map"));
                    emap.addContent( (new Element("param")).setAttribute("id", "name").setText("charge_name_" + i));
                    emap.addContent( (new Element("param")).setAttribute("id", "value").setText(rs.getString("c" + i +"_name")));
                    edtree.addContent(emap = new Element("map"));
                    emap.addContent( (new Element("param")).setAttribute("id", "name").setText("charge_value_" + i));
                    emap.addContent( (new Element("param")).setAttribute("id", "value").setText(rs.getString("c" + i +"_value")));
                    edtree.addContent(emap = new Element("map"));
                    emap.addContent( (new Element("param")).setAttribute("id", "name").setText("charge_script_" + i));
                    emap.addContent( (new Element("param")).setAttribute("id", "value").setText(rs.getString("c" + i +"_script")));
                    edtree.addContent(emap = new Element("map"));
                    emap.addContent( (new Element("param")).setAttribute("id", "name").setText("charge_account_" + i));
                    emap.addContent( (new Element("param")).setAttribute("id", "value").setText(rs.getString("c" + i +"_account")));
                }
            }
        }
        finally
        {
            // clean up
            try
            {
                // Each close has its own try, so a failure, including a null rs or st when a query
                // never ran, is ignored and cannot hide the exception thrown above.
                rs.close();
            }
            catch (Exception xx)
            {
            }
            try
            {
                st.close();
            }
            catch (Exception xx)
            {
            }
        }
	}

    /**
     * Leaves the attribute unset when the value is null, e.g. a null module column yields no __id.
     */
    public void setAttribute(Element n, String name, String value)
    {
        if (value != null)
        {
            n.setAttribute(name, value);
        }
    }
}
