/*
 * Builds "mapping" elements under config from one SQL query named by the node's "query" param and
 * expanded against the variable stack. Rows are grouped first by consecutive id, then by
 * consecutive group_id within it. A new id opens a mapping filtered through cdb's include
 * patterns, a new group_id opens a group carrying source and target, and each row with a non-empty
 * name adds a line. Most columns are read by indexes found from the result metadata, while
 * include_mapping_id, include_id and text are read by name.
 */
package id.co.zenlabex.config.db;

import id.co.zenlabex.config.ConfigJdom;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class ConfigDbMapping implements ConfigDbProcessor 
{
    Logger log = Logger.getLogger(getClass());
	
    /**
     * Rows must be ordered by id and then by group_id; an id or group_id that repeats after a
     * different one opens a new element rather than joining the earlier one.
     */
    @Override
	public void populate(ConfigDb cdb, Connection conn, Element n, Element config, LinkedList<Map<String, String>> stack) throws Exception
	{
        Statement st = null;
        ResultSet rs = null;
        
        try
        {
            Element emap = null, egroup = null, eline = null;
            // emapid is the id of the last kept mapping and emapgid the group_id of the current
            // group, with -1 meaning no group yet.
            String emapid = "";
            int emapgid = -1;

            String querys;
            st = conn.createStatement();
            query:
            {
                String querys0 = cdb.getValue(n, "param[@id = 'query']").trim();

                if (log.isTraceEnabled())
                {
                    log.trace("QUERY PRE [" + querys0 + "]");
                }
                
                querys = cdb.evalString(querys0, n, stack);
                
                if (log.isTraceEnabled())
                {
                    log.trace("QUERY [" + querys + "]");
                }
                
                rs = st.executeQuery(querys);
            }
            String timestamp = cdb.getValue(n, "param[@id = 'timestamp']").trim();
                        
            // resolve column indexes by name
            ResultSetMetaData rsmd = rs.getMetaData();
            // Column names match case-insensitively; if a name appears twice the later index wins,
            // and an absent column keeps -1.
            int xid = -1, xgid = -1, xname = -1, xmodule = -1, xseq = -1, xdescription = -1, xsource = -1, xtarget = -1;
            for (int i = 1, il = rsmd.getColumnCount(); i <= il ; i++)
            {
                String xn = rsmd.getColumnName(i);
                if ("id".equalsIgnoreCase(xn))
                {
                    xid = i;
                }
                else if ("group_id".equalsIgnoreCase(xn))
                {
                    xgid = i;
                }
                else if ("name".equalsIgnoreCase(xn))
                {
                    xname = i;
                }
                else if ("module".equalsIgnoreCase(xn))
                {
                    xmodule = i;
                }
                else if ("seq".equalsIgnoreCase(xn))
                {
                    xseq = i;
                }
                else if ("description".equalsIgnoreCase(xn))
                {
                    xdescription = i;
                }
                else if ("source".equalsIgnoreCase(xn))
                {
                    xsource = i;
                }
                else if ("target".equalsIgnoreCase(xn))
                {
                    xtarget = i;
                }
            }
            
            while (rs.next())
            {              
                String mid = rs.getString(xid);
                // getInt returns 0 for a null group_id, so such rows share group 0.
                int gid = rs.getInt(xgid);
                String lname = rs.getString(xname);
                // a new mapping id starts a new mapping element
                if (!mid.equals(emapid))
                {
                    // Filtering follows the same rule as for dtree-map elements: the longest
                    // include key equal to the full path, or to the path without its trailing [..]
                    // or [..]{..}, selects the patterns, and no key means the mapping is kept.
                    config.addContent(emap = new Element("mapping"));
                    setAttribute(emap, "id", mid);
                    setAttribute(emap, "__id", rs.getString(xmodule));
                    boolean nf = true;
                    String scp = ConfigJdom.getPath(emap);
                    // path without the trailing index / id selector
                    String scp2 = scp;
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
                    // With a key present, the mapping is kept only if one of its patterns matches
                    // the whole path.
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
                        setAttribute(emap, "timestamp", timestamp);
                        // The description comes from the row that opens the mapping.
                        emap.addContent(new Element("param").setAttribute("id", "description").setText(rs.getString(xdescription)));
                        // Resetting emapgid makes the first row of a kept mapping open a group,
                        // unless its group_id is -1.
                        emapgid = -1;
                        // emapid changes only for kept mappings, so each row of a rejected id
                        // repeats the check and the removal.
                        emapid = mid;
                    }
                    else
                    {
                        if (log.isTraceEnabled())
                        {
                            log.trace("SKIP CONFIG [" + ConfigJdom.getPath(emap) + "]");
                        }
                        config.removeContent(emap);
                        emap = null;
                    }
                }
                if (emap != null)
                {
                    // Group attributes, source and target come from the first row of each group;
                    // later rows of that group contribute only lines.
                    if (emapgid != gid)
                    {
                        emap.addContent(egroup = new Element("group"));
                        setAttribute(egroup, "id", String.valueOf(gid));
                        // These columns are read by name, so the query must return them; null
                        // values leave the attributes unset.
                        setAttribute(egroup, "include_mapping_id", rs.getString("include_mapping_id"));
                        setAttribute(egroup, "include_id", rs.getString("include_id"));
                        egroup.addContent(new Element("param").setAttribute("id", "source").setText(rs.getString(xsource)));
                        egroup.addContent(new Element("param").setAttribute("id", "target").setText(rs.getString(xtarget)));
                        emapgid = gid;
                    }
                    // A row with a null or empty name adds no line, so a group whose only row has
                    // an empty name stays without lines.
                    if (lname != null && lname.length() > 0)
                    {
                        egroup.addContent( eline = (new Element("line")));
                        setAttribute(eline, "name", rs.getString(xname));
                        setAttribute(eline, "seq", rs.getString(xseq));
                        eline.setText(rs.getString("text"));
                    }
                }
            }
        }
        finally
        {
            // clean up
            try
            {
                // Each close is guarded separately; failures, including a null rs or st after an
                // early exception, are ignored so that the original exception propagates.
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
     * Leaves the attribute unset when the value is null.
     */
    public void setAttribute(Element n, String name, String value)
    {
        if (value != null)
        {
            n.setAttribute(name, value);
        }
    }
}
