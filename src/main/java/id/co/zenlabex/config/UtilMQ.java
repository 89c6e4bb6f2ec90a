/*
 * Helpers for broker message trees built on the com.ibm.broker.plugin API: they dump trees as
 * text, read and write fields by path, convert between trees and Java maps or lists, send failure
 * messages, and wrap elements for Groovy scripts. Reading and writing share one convention: map
 * keys that start with '!' stand for fields beside the 'body' folder, and the children of 'body'
 * carry the plain keys. Writers mark encoded values with child elements named 'escape', 'masked'
 * or 'binary'. getValue and the Groovy element wrapper undo the first two of these when reading.
 * convertMb2Map and convertMap2Mb form a pair that both work on the last child of the root's last
 * child, and they also carry the MQMD reply-to fields and the correlation id.
 */
package id.co.zenlabex.config;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbOutputTerminal;

import groovy.lang.GroovyInterceptable;
import groovy.lang.MetaClass;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Distributed System specific utility routines.
 * 
 */
public abstract class UtilMQ {
    /**
     * Shared log4j logger for all helpers. The dump methods log their failures here and swallow
     * them, while getMbFolder and the map conversions log here and then rethrow.
     */
    static Logger log = Logger.getLogger(UtilMQ.class);
    static Set<String> allowedHeaders = new HashSet<String>();

    static {
        allowedHeaders.add("");
    }

    /**
     * Encodes l bytes of b, starting at offset p, as a Base64 string by delegating to the XML
     * crypto library's codec. base64Decode below is its inverse.
     */
    public static String base64Encode(byte[] b, int p, int l) {
        return com.ibm.xml.crypto.util.Base64.encode(b, p, l);
    }

    public static byte[] base64Decode(String str) {
        return com.ibm.xml.crypto.util.Base64.decode(str);
    }

    /**
     * Writes one element per line: the indent, an optional '(namespace) ', the name, the specific
     * type as eight hex digits, then ' = value' for elements that hold a value. It recurses into
     * the children with three more spaces of indent. Each recursive call has its own catch, so a
     * failure is logged and cuts short only that element's output while its siblings still print.
     */
    private static void dump(PrintWriter out, String tab, MbElement e) {
        try {
            out.append(tab);
            if (e.getNamespace().length() > 0)
                out.append("(").append(e.getNamespace()).append(") ");
            out.append(e.getName()).append("  (0x");
            String st = Integer.toHexString(e.getSpecificType());
            // Pads the type to eight digits. A specific type of 0x1000000 gives '1000000', which
            // becomes '000000001000000' and then its last eight characters, '01000000'. Negative
            // types already produce eight digits and skip this step.
            if (st.length() < 8) {
                st = "00000000" + st;
                st = st.substring(st.length() - 8);
            }
            out.append(st).append(")");
            MbElement esec;
            // A 'secure__' child that is missing or that fails to look up is treated as no marker,
            // so lookup errors do not stop the dump.
            try {
                esec = e.getFirstElementByPath("secure__");
            }
            catch (Exception ex) {
                esec = null;
            }
            // When a 'secure__' child has the value TRUE in any letter case, the element's value
            // is shown as asterisks and its whole subtree is left out, including the marker
            // itself.
            if (esec != null && "TRUE".equalsIgnoreCase(esec.getValueAsString())) {
                out.println(" = [*********]");
            }
            else {
                // Only value and name-value elements print a value; name-only (folder) elements
                // show just their name before their children.
                if (e.getType() == MbElement.TYPE_VALUE || e.getType() == MbElement.TYPE_NAME_VALUE)
                    out.append(" = ").append(Util.dumpBean(e.getValue()));
                MbElement c = e.getFirstChild();
                if (c != null) {
                    out.println();
                    while (c != null) {
                        dump(out, tab + "   ", c);
                        c = c.getNextSibling();
                    }
                }
                else {
                    out.println();
                }
            }
        }
        catch (Exception ex) {
            log.warn(ex.getMessage() + " -- " + out.toString(), ex);
        }
    }

    /**
     * Dumps a whole message, starting from its root element, into the caller's writer.
     */
    public static void dump(PrintWriter out, MbMessage e) {
        try {
            dump(out, "", e.getRootElement());
        }
        catch (Exception ex) {
            log.warn(ex.getMessage() + " -- " + out.toString(), ex);
        }
    }

    public static void dump(PrintWriter out, MbElement e) {
        try {
            dump(out, "", e);
        }
        catch (Exception ex) {
            log.warn(ex.getMessage() + " -- " + out.toString(), ex);
        }
    }

    /**
     * Returns the tree text for an MbElement or an MbMessage. Any other type only produces a
     * logged warning, and the method then returns what had been written, which is an empty string
     * in that case.
     */
    public static String dump(Object e) {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        try {
            if (e instanceof MbElement) {
                dump(out, "", (MbElement)e);
            }
            else if (e instanceof MbMessage) {
                dump(out, "", ((MbMessage)e).getRootElement());
            }
            else {
                throw new Exception("Object '" + e.getClass().getName() + " is not supported.");
            }
        }
        catch (Exception ex) {
            log.warn(ex.getMessage() + " -- " + out.toString(), ex);
        }
        out.close();
        return sw.toString();
    }

    /**
     * Sets the one element that the XPath path matches. When the expression matches zero elements
     * or several, it instead creates a new name-value child named path. A null value leaves an
     * existing element unchanged and only logs a warning. The matched or created element is
     * returned so that callers can attach marker children to it.
     */
    public static MbElement setMbField(MbElement mr, String path, String value)
            throws MbException {
        List lst = (List)mr.evaluateXPath(path);
        if (lst.size() == 1) {
            MbElement mbe = (MbElement)lst.get(0);
            if (value != null) {
                boolean sa = true;
                // First pass: stops at the first character outside printable ASCII (0x20 to 0x7E).
                // The string is stored unchanged only if no such character is found.
                for (int i = 0, il = value.length(); sa && i < il; i++) {
                    char ch = value.charAt(i);
                    if ("[]".indexOf(ch) < 0 && (ch < 0x20 || ch >= 0x7F))
                        sa = false;
                }
                if (!sa) {
                    StringBuffer sb = new StringBuffer();
                    // Second pass: each control character, non-ASCII character or backslash
                    // becomes a backslash, the letter u and four uppercase hex digits, high nibble
                    // first. For the character 0xE9 the nibbles are 0, 0, 14 and 9, which gives
                    // the digits 00E9.
                    for (int i = 0, il = value.length(); i < il; i++) {
                        char ch = value.charAt(i);
                        if (ch < 0x20 || ch >= 0x7F || ch == '\\') {
                            sb.append("\\u");
                            int d = ((ch >> 12) & 0x0F);
                            sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                            d = ((ch >> 8) & 0x0F);
                            sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                            d = ((ch / 16) & 0x0F);
                            sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                            d = ch & 0x0F;
                            sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                        }
                        else
                            sb.append(ch);
                    }
                    mbe.setValue(sb.toString());
                    // Adds or reuses an 'escape' child with type code 50331904 and the value true.
                    // getValue checks for this child and unescapes the text when reading it back.
                    getMbFolder(mbe, "escape", true, 50331904).setValue("true");
                }
                else {
                    mbe.setValue(value);
                }
            }
            else {
                log.warn("SET VALUE NULL");
            }
            return mbe;
        }
        else {
            return mr.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, path, value);
        }
    }

    /**
     * Byte-array variant of the same find-or-create rule. It does no escaping, since the bytes are
     * stored as they are.
     */
    public static MbElement setMbField(MbElement mr, String path, byte[] value)
            throws MbException {
        List lst = (List)mr.evaluateXPath(path);
        if (lst.size() == 1) {
            MbElement mbe = (MbElement)lst.get(0);
            if (value != null) {
                mbe.setValue(value);
            }
            else {
                log.warn("SET VALUE NULL");
            }
            return mbe;
        }
        else {
            return mr.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, path, value);
        }
    }

    /**
     * Object variant. Strings take the escaping String path. For an existing single match, a
     * MaskedString is stored encrypted with a 'masked' marker child, other non-null types are
     * rejected with a RuntimeException, and null only logs a warning.
     */
    public static MbElement setMbField(MbElement mr, String path, Object value)
            throws MbException {
        if (value instanceof String) {
            return setMbField(mr, path, (String)value);
        }
        List lst = (List)mr.evaluateXPath(path);
        if (lst.size() == 1) {
            MbElement mbe = (MbElement)lst.get(0);
            if (value instanceof MaskedString) {
                mbe.setValue(((MaskedString)value).encrypt());
                getMbFolder(mbe, "masked", 50331904).setValue("true");
            }
            else if (value != null) {
                throw new RuntimeException("Value type '" + value.getClass().getName() + "' is not supportd.");
            }
            else {
                log.warn("SET VALUE NULL");
            }
            return mbe;
        }
        else {
            // A new field gets a MaskedString encrypted with its marker, as the in-place branch.
            if (value instanceof MaskedString) {
                MbElement mbe = mr.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, path, ((MaskedString)value).encrypt());
                getMbFolder(mbe, "masked", 50331904).setValue("true");
                return mbe;
            }
            // On this branch any other value, including null, is passed straight to
            // createElementAsLastChild.
            return mr.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, path, value);
        }
    }

    /**
     * Writes key as an XPath-addressed field of an element or a wrapped element, through
     * setMbField(Object). An MbException is rewrapped as an unchecked RuntimeException, while
     * RuntimeExceptions pass through unchanged. Any other target type throws, and the key, value
     * and target are dumped into the message.
     */
    public static void setValue(Object obj, String key, Object value) {
        if (obj instanceof MbElementWrap)
            obj = ((MbElementWrap)obj).mb();
        if (obj instanceof MbElement) {
            try {
                setMbField((MbElement)obj, key, value);
            }
            catch (RuntimeException ex) {
                throw ex;
            }
            catch (Exception ex) {
                throw new RuntimeException(ex.getMessage(), ex);
            }
        }
        else {
            throw new RuntimeException("Object '" + obj.getClass().getName() + " not supported [key:" + key + "]  [value:" + Util.dumpBean(value) + "].\n" + Util.dumpBean(obj));
        }
    }

    /**
     * Reads key relative to the element. A leading '!' starts the lookup at the element's parent,
     * so '!x' reads the parent's child named x. The path is resolved without creating anything,
     * and a missing segment yields null rather than an error. Found elements are decoded by
     * getValue(MbElement), so the result may be a MaskedString.
     */
    public static Object getValue(Object obj, String key) {
        if (obj instanceof MbElementWrap)
            obj = ((MbElementWrap)obj).mb();
        if (obj instanceof MbElement) {
            try {
                MbElement mb = (MbElement)obj, mbe;
                if (key.startsWith("!"))
                    mbe = getMbFolder(mb.getParent(), key.substring(1), false);
                else
                    mbe = getMbFolder(mb, key, false);
                if (mbe == null) {
                    return null;
                }
                else {
                    return getValue(mbe);
                }
            }
            catch (RuntimeException ex) {
                throw ex;
            }
            catch (Exception ex) {
                throw new RuntimeException(ex.getMessage(), ex);
            }
        }
        else {
            throw new RuntimeException("Object '" + obj.getClass().getName() + " not supported [key:" + key + "].\n" + Util.dumpBean(obj));
        }
    }

    /**
     * Converts getValue's result to text. A MaskedString or any other object gives its toString,
     * and null stays null.
     */
    public static String getValueString(Object obj, String key) {
        Object v = getValue(obj, key);
        if (v instanceof String)
            return (String)v;
        if (v == null)
            return null;
        return v.toString();
    }

    /**
     * Sets the namespace on every element that the XPath matches; when nothing matches, nothing
     * changes.
     */
    public static void setMbNamespace(MbElement mr, String path, String value)
            throws MbException {
        List lst = (List)mr.evaluateXPath(path);
        Iterator itr = lst.iterator();
        while (itr.hasNext()) {
            MbElement m = (MbElement)itr.next();
            m.setNamespace(value);
        }
    }

    /**
     * Convenience overloads. Unless told otherwise, they create missing segments, and they create
     * them as plain name (folder) elements.
     */
    public static MbElement getMbFolder(MbElement mr, String path) throws MbException {
        return getMbFolder(mr, path, true, MbElement.TYPE_NAME);
    }

    public static MbElement getMbFolder(MbElement mr, String path, int type) throws MbException {
        return getMbFolder(mr, path, true, type);
    }

    public static MbElement getMbFolder(MbElement mr, String path,
            boolean create)
            throws MbException {
        return getMbFolder(mr, path, create, MbElement.TYPE_NAME);
    }

    public static MbElement getMbFolder(MbElement mr, String path,
            boolean create, int type)
            throws MbException {
        // Each "/"-separated segment is resolved in turn as one child name. With create false, a
        // missing segment makes the method return null.
        String[] idx = path.split("/");
        for (int i = 0, il = idx.length; i < il; i++) {
            try {
                MbElement mbe = mr.getFirstElementByPath(idx[i]);
                if (mbe == null) {
                    if (create) {
                        // The new child becomes the base for the next segment. So 'a/b/c' under an
                        // empty element builds three nested elements, each of the given type, and
                        // the deepest one is returned.
                        mr = mr.createElementAsLastChild(type, idx[i], null);
                    }
                    else {
                        return null;
                    }
                }
                else {
                    mr = mbe;
                }
            }
            catch (RuntimeException ex) {
                // Failures are logged with the failing segment and a dump of the current base
                // element, then rethrown unchanged.
                log.warn("ERROR: " + ex.getMessage() + "   [" + idx[i] + "] " + ex.getMessage() + "\n" + Util.dumpBean(mr), ex);
                throw ex;
            }
            catch (MbException ex) {
                log.warn("ERROR: " + ex.getMessage() + "   [" + idx[i] + "] " + ex.getMessage() + "\n" + Util.dumpBean(mr), ex);
                throw ex;
            }
        }
        return mr;
    }

    /**
     * Flattens src into one entry appended to msg. The entry is an Object[] of type, name, value
     * and a list of the children's entries, with null in the last slot for a leaf. Leaves named
     * 'escape' or 'masked' are recorded with type code 50331904 whatever their actual type, which
     * is the type the writers here give those markers.
     */
    public static void convertMb(List<Object> msg, MbElement src)
            throws MbException {
        List<Object> l = null;
        MbElement mc = src.getFirstChild();
        if (mc != null) {
            l = new LinkedList<Object>();
            do {
                convertMb(l, mc);
                mc = mc.getNextSibling();
            }
            while (mc != null);
            msg.add(new Object[] {src.getType(), src.getName(), src.getValue(), l});
        }
        else if ("escape".equals(src.getName()) || "masked".equals(src.getName()))
            msg.add(new Object[] {50331904, src.getName(), src.getValue(), l});
        else
            msg.add(new Object[] {src.getType(), src.getName(), src.getValue(), l});
    }

    /**
     * Recreates each entry under dest as its last child, in list order, and recurses when the
     * entry has a child list. Entries must have the four-slot Object[] layout that convertMb
     * produces.
     */
    public static void convertMb(MbElement dest, List<Object> src)
            throws MbException {
        Iterator<Object> itr = src.iterator();
        while (itr.hasNext()) {
            Object[] m = (Object[])itr.next();
            MbElement de = dest.createElementAsLastChild((Integer)m[0], (String)m[1], m[2]);
            if (m[3] != null) {
                convertMb(de, (List)m[3]);
            }
        }
    }

    /**
     * Copies src under dest and then descends depth more levels. Depth 0 copies src alone, depth 1
     * adds its direct children, and so on. Only the type, name and value are copied at each level.
     */
    public static void copyMbMessage(MbElement dest, MbElement src,
            int depth)
            throws MbException {
        MbElement de = dest.createElementAsLastChild(src.getType(), src.getName(), src.getValue());
        if (depth > 0)
            for (MbElement mc = src.getFirstChild(); mc != null; mc = mc.getNextSibling()) {
                copyMbMessage(de, mc, depth - 1);
            }
    }

    /**
     * Copies each child of src, but not src itself, to the end of dest's children. Each child's
     * whole subtree comes along through copyElementTree.
     */
    public static void copyMbMessage(MbElement dest, MbElement src)
            throws MbException {
        for (MbElement mc = src.getFirstChild(); mc != null; mc = mc.getNextSibling()) {
            MbElement de = dest.createElementAsLastChild(mc.getType(), mc.getName(), mc.getValue());
            de.copyElementTree(mc);
        }
    }

    /**
     * Builds an insertion-ordered map, so later iteration follows the order in which fields
     * appeared in the tree.
     */
    public static Map<String, Object> convertMb2Map(MbMessage mbm)
            throws MbException {
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        convertMb2Map(mbm, msg);
        return msg;
    }

    /**
     * Decodes an element written by the helpers here. An 'escape' child sends the text through
     * Util.unescape, and then a 'masked' child turns it into a MaskedString through decrypt.
     * Otherwise the plain string value is returned. Unescaping comes first because the writers
     * escape the text after it has been encrypted.
     */
    public static Object getValue(MbElement mb) throws MbException {
        if (mb == null)
            return null;
        String v;
        if (mb.getFirstElementByPath("escape") != null)
            v = Util.unescape(mb.getValueAsString());
        else
            v = mb.getValueAsString();
        if (mb.getFirstElementByPath("masked") != null)
            return MaskedString.decrypt(v);
        else
            return v;
    }

    /**
     * Decodes the same way as getValue(MbElement), except that a masked value comes back as the
     * decrypted plain string from getValue() rather than as a MaskedString.
     */
    public static String getStringValue(MbElement mb) throws MbException {
        if (mb == null)
            return null;
        String v;
        if (mb.getFirstElementByPath("escape") != null)
            v = Util.unescape(mb.getValueAsString());
        else
            v = mb.getValueAsString();
        if (mb.getFirstElementByPath("masked") != null)
            return MaskedString.decrypt(v).getValue();
        else
            return v;
    }

    /**
     * Applies the body part of convertMb2Map to m directly, without reading the MQMD. Header
     * children become '!name' keys, CorrelId is left out, and the children of 'body' become plain
     * keys. On failure the element is dumped to the log and the exception is rethrown.
     */
    public static void convertData2Map(MbElement m, Map<String, Object> msg)
            throws MbException {
        try {
            MbElement mc = m.getFirstChild();
            MbElement mb = null;
            while (mc != null) {
                String k = mc.getName();
                if ("body".equals(k))
                    mb = mc.getFirstChild();
                else if (k != null && !"CorrelId".equals(k))
                    msg.put("!" + k, getValue(mc));
                mc = mc.getNextSibling();
            }
            while (mb != null) {
                String k = mb.getName();
                if (k != null)
                    msg.put(k, getValue(mb));
                mb = mb.getNextSibling();
            }
            while (mb != null) {
                String k = mb.getName();
                if (k != null)
                    msg.put(k, getValue(mb));
                mb = mb.getNextSibling();
            }
        }
        catch (MbException ex) {
            log.error(ex.getMessage(), ex);
            log.info("MESSAGE:\n" + Util.dumpBean(m));
            throw ex;
        }
    }

    /**
     * Reads the MQMD reply-to and correlation fields, then the children of the working element.
     * Those children get a '!' prefix, while the children of its 'body' child are stored under
     * their own names; convertMap2Mb writes this layout back. When a name repeats, the later value
     * replaces the earlier one in the map.
     */
    public static void convertMb2Map(MbMessage mbm, Map<String, Object> msg)
            throws MbException {
        try {
            MbElement mre = mbm.getRootElement();
            // The working element is the last child of the root's last child, and it must exist.
            // convertMap2Mb and propagateFailure locate the same element.
            MbElement m = mre.getLastChild().getLastChild();
            MbElement mqmd = mre.getFirstElementByPath("MQMD");
            // ReplyToQ, ReplyToQMgr and CorrelId are read from the MQMD, when there is one.
            MbElement mbf = mqmd != null ? mqmd.getFirstElementByPath("ReplyToQ") : null;
            if (mbf != null && mbf.getValueAsString() != null)
                msg.put("!replyToQ", mbf.getValueAsString());
            mbf = mqmd != null ? mqmd.getFirstElementByPath("ReplyToQMgr") : null;
            if (mbf != null && mbf.getValueAsString() != null)
                msg.put("!replyToQMgr", mbf.getValueAsString());
            mbf = mqmd != null ? mqmd.getFirstElementByPath("CorrelId") : null;
            if (mbf != null) {
                Object v = mbf.getValue();
                // A byte-array CorrelId is turned into text with Util.getString. convertMap2Mb
                // later writes '!CorrelId' as a field of the working element, not into the MQMD.
                if (v instanceof byte[])
                    msg.put("!CorrelId", Util.getString((byte[])v));
                else if (v != null)
                    msg.put("!CorrelId", v.toString());
            }

            MbElement mc = m.getFirstChild();
            MbElement mb = null;
            while (mc != null) {
                String k = mc.getName();
                // Each child named 'body' replaces mb, so only the last such child is used. Its
                // children are read after this loop ends.
                if ("body".equals(k))
                    mb = mc.getFirstChild();
                else if (k != null && !"CorrelId".equals(k))
                    msg.put("!" + k, getValue(mc));
                mc = mc.getNextSibling();
            }
            while (mb != null) {
                String k = mb.getName();
                if (k != null)
                    msg.put(k, getValue(mb));
                mb = mb.getNextSibling();
            }
        }
        catch (MbException ex) {
            log.error(ex.getMessage(), ex);
            log.info("MESSAGE:\n" + Util.getString(mbm.getBuffer()));
            throw ex;
        }
    }

    /**
     * Writes each entry whose key has no '!' prefix and whose value is not null as a name-value
     * child of e. Each value becomes a string first: a MaskedString through encrypt, a BinaryValue
     * through getValue, and anything else through toString. Strings of printable ASCII are stored
     * as they are. Others are escaped and given an 'escape' marker, and on that path a BinaryValue
     * also gets a 'binary' marker holding the Base64 of its bytes.
     */
    private static void convertMap2Mb(Map<String, Object> msg, MbElement e)
            throws MbException {
        Iterator<Map.Entry<String, Object>> itr = msg.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, Object> me = itr.next();
            String k = me.getKey();
            Object v = me.getValue();
            String str;
            if (v instanceof String)
                str = (String)v;
            else if (v instanceof MaskedString)
                str = ((MaskedString)v).encrypt();
            else if (v instanceof BinaryValue)
                str = ((BinaryValue)v).getValue();
            else if (v != null)
                str = v.toString();
            else
                str = null;
            if (!k.startsWith("!") && str != null) {
                boolean sa = true;
                for (int i = 0, il = str.length(); sa && i < il; i++) {
                    char ch = str.charAt(i);
                    if (ch < 0x20 || ch >= 0x7F)
                        sa = false;
                }
                if (sa) {
                    MbElement ec = e.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, k, str);
                    if (v instanceof MaskedString) {
                        getMbFolder(ec, "masked", true, 50331904).setValue("true");
                    }
                }
                else {
                    // Uses the same escaping as setMbField: each control character, non-ASCII
                    // character or backslash becomes a backslash, u and four hex digits. For
                    // example, a tab (0x09) gives the digits 0009.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0, il = str.length(); i < il; i++) {
                        char ch = str.charAt(i);
                        if (ch < 0x20 || ch >= 0x7F || ch == '\\') {
                            sb.append("\\u");
                            int d = ((ch >> 12) & 0x0F);
                            sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                            d = ((ch >> 8) & 0x0F);
                            sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                            d = ((ch / 16) & 0x0F);
                            sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                            d = ch & 0x0F;
                            sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                        }
                        else
                            sb.append(ch);
                    }
                    MbElement ec = e.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, k, sb.toString());
                    getMbFolder(ec, "escape", true, 50331904).setValue("true");
                    if (v instanceof MaskedString) {
                        getMbFolder(ec, "masked", true, 50331904).setValue("true");
                    }
                    else if (v instanceof BinaryValue) {
                        getMbFolder(ec, "binary", true, 50331904).setValue(Util.base64Encode(((BinaryValue)v).toByteArray()));
                    }
                }
            }
        }
    }

    /**
     * Returns the message's MQMD folder and creates an empty one when there is none. A new MQMD
     * goes right after a leading 'Properties' folder, or otherwise becomes the root's first child,
     * so it sits ahead of the later folders.
     */
    public static MbElement getMQMD(MbMessage msg) throws MbException {
        MbElement mre = msg.getRootElement();
        MbElement mqmd = mre.getFirstElementByPath("MQMD");
        if (mqmd != null)
            return mqmd;
        else if (mre.getFirstChild().getName().equals("Properties"))
            mqmd = mre.getFirstChild().createElementAfter(MbElement.TYPE_NAME, "MQMD", null);
        else
            mqmd = mre.createElementAsFirstChild(MbElement.TYPE_NAME, "MQMD", null);
        return mqmd;
    }

    /**
     * Writes a map built by convertMb2Map back into m. '!CorrelId' becomes a CorrelId field,
     * '!replyToQ' and '!replyToQMgr' go into the MQMD, other '!' keys become fields of the working
     * element, a '!request' map fills a 'request' folder, and all plain keys go into the 'body'
     * folder. Existing 'request' and 'body' folders are reused, so new entries are appended after
     * their current children.
     */
    public static void convertMap2Mb(Map<String, Object> msg, MbMessage m)
            throws MbException {
        MbElement mre = m.getRootElement();
        MbElement mr = mre.getLastChild().getLastChild();
        String reqid = (String)msg.get("!CorrelId");
        if (reqid != null) {
            byte[] b = Util.getBytes(reqid);
            boolean bb = false;
            // Java bytes are signed, so every byte of 0x80 or above is negative and passes the
            // b[i] < 32 test. Any such byte, or any control byte, makes the whole id go out as
            // Base64; plain printable text is kept as it is.
            for (int i = 0, il = b.length; i < il; i++) {
                if (b[i] < 32 || b[i] > 127)
                    bb = true;
            }
            reqid = bb ? Util.base64Encode(b) : reqid;
            setMbField(mr, "CorrelId", reqid);
        }

        Iterator<Map.Entry<String, Object>> itr = msg.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, Object> me = itr.next();
            String k = me.getKey();
            Object v = me.getValue();
            // The reply-to values are cast to String, so a value of any other type here throws
            // ClassCastException.
            if (k.equals("!replyToQ"))
                setMbField(getMQMD(m), "ReplyToQ", (String)v);
            else if (k.equals("!replyToQMgr"))
                setMbField(getMQMD(m), "ReplyToQMgr", (String)v);
            else if (!k.equals("!CorrelId") && k.startsWith("!")) {
                // Other '!' values are written only when they are a String or a MaskedString.
                // Anything else, including the '!request' map, is skipped in this loop.
                if (v instanceof String) {
                    setMbField(mr, k.substring(1), (String)v);
                }
                else if (v instanceof MaskedString) {
                    MbElement ec = setMbField(mr, k.substring(1), ((MaskedString)v).encrypt());
                    getMbFolder(ec, "masked", 50331904).setValue("true");
                }
            }
        }
        Map<String, Object> request = (Map<String, Object>)msg.get("!request");
        MbElement mb;
        if (request != null) {
            mb = mr.getFirstElementByPath("request");
            if (mb == null)
                mb = mr.createElementAsLastChild(MbElement.TYPE_NAME, "request", null);
            convertMap2Mb(request, mb);
        }
        mb = mr.getFirstElementByPath("body");
        if (mb == null)
            mb = mr.createElementAsLastChild(MbElement.TYPE_NAME, "body", null);
        // The whole map is passed to the body, but the private overload ignores '!' keys, so
        // header entries are not written a second time there.
        convertMap2Mb(msg, mb);
    }

    /**
     * Evaluates path and returns text. For a node-set it returns the first element's value, or
     * null when the set is empty. For an element it returns that element's value, and for any
     * other result that result's toString.
     */
    public String xpath(MbElement mbe, String path) throws MbException {
        Object o = mbe.evaluateXPath(path);
        if (o instanceof Collection) {
            Iterator i = ((Collection)o).iterator();
            if (i.hasNext())
                o = i.next();
            else
                o = null;
        }
        if (o instanceof MbElement)
            return ((MbElement)o).getValueAsString();

        return o != null ? o.toString() : null;
    }

    /**
     * Overload without a request list.
     */
    public static void propagateFailure(MbNode node, String error,
            Throwable exception,
            MbMessageAssembly assembly, Map<String, Object> map) {
        propagateFailure(node, error, exception, assembly, map, null);
    }

    /**
     * Sends a new message, built from the assembly's message, to the node's 'failure' terminal. It
     * adds the map entries, a timestamp, the error text, a stack trace and an optional request
     * tree. Nothing is sent when the node has no such terminal. Errors while the fields are filled
     * in are only logged, so the message still goes out. No error leaves this method: each one is
     * logged, and the new message is cleared in the finally block.
     */
    public static void propagateFailure(MbNode node, String error,
            Throwable exception,
            MbMessageAssembly assembly,
            Map<String, Object> map, List<Object> request) {
        MbMessage msg = null;
        try {
            MbOutputTerminal ot = node.getOutputTerminal("failure");
            if (ot != null) {
                // A new MbMessage is built from the input message and wrapped in a new assembly;
                // all the writes below go to this new message.
                msg = new MbMessage(assembly.getMessage());
                assembly = new MbMessageAssembly(assembly, msg);
                try {
                    if (log.isDebugEnabled())
                        log.debug("MESSAGE IS: " + dump(msg));
                    MbElement mr;
                    try {
                        // When the message is too shallow to have this element, mr is left null.
                        // The '!' entries are then not written, and a single warning reports them.
                        mr = msg.getRootElement().getLastChild().getLastChild();
                    }
                    catch (Exception ex) {
                        mr = null;
                    }
                    if (map != null) {
                        // Plain map keys go into an existing 'data' child. Without one they are
                        // not written, and a single warning is logged after the loop.
                        MbElement mb = mr != null ? mr.getFirstElementByPath("data") : null;
                        Map.Entry<String, Object> me;
                        String k;
                        boolean nmb = false;
                        boolean nmr = false;
                        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                            me = (Map.Entry)iterator.next();
                            k = me.getKey();
                            if (k.startsWith("!")) {
                                if (mr != null) {
                                    setMbField(mr, k.substring(1), me.getValue());
                                }
                                else {
                                    nmr = true;
                                }
                            }
                            else if (mb != null) {
                                setMbField(mb, k, me.getValue());
                            }
                            else {
                                nmb = true;
                            }
                        }
                        if (nmr)
                            log.warn("MR IS NULL " + Util.dumpBean(msg));
                        if (nmb)
                            log.warn("MB IS NULL " + Util.dumpBean(msg));
                    }
                    // An explicit error text is used first, then the exception's message. 'NULL'
                    // is written when both are absent.
                    if (error == null)
                        error = exception.getMessage();
                    setMbField(mr, "timestamp", String.valueOf(System.currentTimeMillis()));
                    setMbField(mr, "error", error != null ? error : "NULL");
                    // timestamp holds System.currentTimeMillis() as decimal text, and errorDetail
                    // holds the stack trace text from Util.getStackTrace.
                    setMbField(mr, "errorDetail", Util.getStackTrace(exception));
                    if (request != null)
                        convertMb(getMbFolder(mr, "request", true), request);
                }
                catch (Throwable ex) {
                    Logger.getLogger(Util.class).warn(ex.getMessage(), ex);
                }
                msg.finalizeMessage(1);
                ot.propagate(assembly);
            }
        }
        catch (Throwable ex) {
            Logger.getLogger(Util.class).warn(ex.getMessage(), ex);
        }
        finally {
            // clearMessage runs whether or not propagation succeeded, and a failure to clear is
            // logged as well.
            if (msg != null)
                try {
                msg.clearMessage();
            }
                catch (Exception ex) {
                Logger.getLogger(Util.class).warn(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Groovy view of a whole message. Only 'root', the root element wrapped by Util.proxyMe, and
     * '!this', the raw MbMessage, can be read. Every other property read, every property write and
     * every method call throws a RuntimeException. The constructor casts its argument, so anything
     * but an MbMessage throws ClassCastException.
     */
    static public class MbMessageWrap implements GroovyInterceptable {
        MbMessage mb;
        MetaClass mc;

        public MbMessageWrap(Object mb) {
            this.mb = (MbMessage)mb;
        }

        public MbMessage mb() {
            return mb;
        }

        public MetaClass getMetaClass() {
            return mc;
        }

        public void setMetaClass(MetaClass mc) {
            this.mc = mc;
        }

        @Override
        public Object getProperty(String key) {
            try {
                if ("root".equals(key)) {
                    return Util.proxyMe(mb.getRootElement());
                }
                else if ("!this".equals(key)) {
                    return mb;
                }
                else {
                    throw new RuntimeException("Key '" + key + "' not supported.");
                }
            }
            catch (MbException e) {
                throw new RuntimeException("Error getProperty [" + key + "] " + e.getMessage(), e);
            }
        }

        @Override
        public void setProperty(String key, Object value) {
            throw new RuntimeException("Not supported [" + key + "] [" + Util.dumpBean(value) + "]");
        }

        @Override
        public Object invokeMethod(String name, Object arg) {
            throw new RuntimeException("Not supported [" + name + "] [" + Util.dumpBean(arg) + "]");
        }

        @Override
        public String toString() {
            return mb.toString();
        }
    }

    /**
     * Groovy view of one element. Property names that start with '!' are reserved: '!this' gives
     * the element, '!value' its decoded value, '!path' its position and '!number' a BigDecimal.
     * Any other name reads the first element at that path, wrapped by Util.proxyMe. Property
     * writes and putAt create missing path segments and escape non-printable strings.
     */
    static public class MbElementWrap implements GroovyInterceptable {
        MbElement mb;
        MetaClass mc;

        public MbElementWrap(Object mb) {
            this.mb = (MbElement)mb;
        }

        public MbElement mb() {
            return mb;
        }

        public MetaClass getMetaClass() {
            return mc;
        }

        public void setMetaClass(MetaClass mc) {
            this.mc = mc;
        }

        @Override
        public Object getProperty(String key) {
            try {
                if ("!this".equals(key)) {
                    return mb;
                }
                else if ("!value".equals(key)) {
                    // Decodes the same way as UtilMQ.getValue(MbElement): it unescapes when an
                    // 'escape' child exists, then decrypts to a MaskedString when a 'masked' child
                    // exists.
                    String v;
                    if (mb.getFirstElementByPath("escape") != null)
                        v = Util.unescape(mb.getValueAsString());
                    else
                        v = mb.getValueAsString();
                    if (mb.getFirstElementByPath("masked") != null)
                        return MaskedString.decrypt(v);
                    else
                        return v;
                }
                else if ("!path".equals(key)) {
                    // Walks up to the root and prepends each name, so an element c under b under a
                    // gives 'a/b/c'.
                    StringBuffer sb = new StringBuffer();
                    for (MbElement p = mb;p != null;p = p.getParent()) {
                        if (sb.length() > 0)
                            sb.insert(0, '/');
                        sb.insert(0, p.getName());
                    }
                    return sb.toString();
                }
                else if ("!number".equals(key)) {
                    // Numbers come back as BigDecimal. A String value is parsed and throws
                    // NumberFormatException when it is not numeric; any other value is parsed from
                    // its toString.
                    Object val = mb.getValue();
                    if (val instanceof BigDecimal)
                        return val;
                    else if (val instanceof String)
                        return new BigDecimal((String)val);
                    else if (val != null)
                        return new BigDecimal(val.toString());
                    else
                        return null;
                }
                else {
                    return Util.proxyMe(mb.getFirstElementByPath(key));
                }
            }
            catch (MbException e) {
                throw new RuntimeException("Error getProperty [" + key + "] " + e.getMessage(), e);
            }
            catch (RuntimeException e) {
                // Handles a RuntimeException whose message begins with 'Error getProperty [',
                // which is 19 characters long. Its bracketed key is combined with this key: a
                // failure for key 'b' that passes through a read of 'a' is rethrown as 'Error
                // getProperty [b/a] ' followed by the original message. Any other RuntimeException
                // is rethrown unchanged.
                String msg = e.getMessage();
                if (msg != null && msg.startsWith("Error getProperty [")) {
                    int iy = msg.indexOf(']', 19);
                    if (iy > 0)
                        throw new RuntimeException("Error getProperty [" + msg.substring(19, iy) + "/" + key + "] " + e.getMessage(), e);
                }
                throw e;
            }
        }

        /**
         * Creates the path with getMbFolder if needed, then stores the value. A String with any
         * control or non-ASCII character is escaped as in setMbField and marked with an 'escape'
         * child; other values are set unchanged.
         */
        @Override
        public void setProperty(String key, Object value) {
            try {
                MbElement mbk = getMbFolder(mb, key);
                if (value instanceof String) {
                    String str = (String)value;
                    boolean sa = true;
                    for (int i = 0, il = str.length(); sa && i < il; i++) {
                        char ch = str.charAt(i);
                        if (ch < 0x20 || ch >= 0x7F)
                            sa = false;
                    }
                    if (!sa) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0, il = str.length(); i < il; i++) {
                            char ch = str.charAt(i);
                            if (ch < 0x20 || ch >= 0x7F || ch == '\\') {
                                sb.append("\\u");
                                int d = ((ch >> 12) & 0x0F);
                                sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                                d = ((ch >> 8) & 0x0F);
                                sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                                d = ((ch / 16) & 0x0F);
                                sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                                d = ch & 0x0F;
                                sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                            }
                            else
                                sb.append(ch);
                        }
                        mbk.setValue(sb.toString());
                        getMbFolder(mbk, "escape", true, 50331904).setValue("true");
                    }
                    else {
                        mbk.setValue(value);
                    }
                }
                else {
                    mbk.setValue(value);
                }
            }
            catch (MbException e) {
                throw new RuntimeException("Error setProperty [" + key + "] with [" + Util.dumpBean(value) + "] " + e.getMessage(), e);
            }
        }

        /**
         * Dispatches Groovy calls by name and argument count, with the arguments arriving as an
         * Object[]. xp(path) returns the proxied XPath result, xps(path) all elements at the path,
         * and get(key) and getAt(key) the raw value of the first child named key. value() returns
         * this element's raw value, and putAt(key, value) stores the way setProperty does. getAt
         * and putAt are what Groovy's subscript operator calls. Unlike '!value', get and getAt do
         * no escape or masked decoding. Any other call throws a RuntimeException.
         */
        @Override
        public Object invokeMethod(String name, Object arg) {
            if ("xp".equals(name) && arg instanceof Object[] && ((Object[])arg).length == 1) {
                String xp = (String)((Object[])arg)[0];
                try {
                    return Util.proxyMe(mb.evaluateXPath(xp));
                }
                catch (MbException e) {
                    throw new RuntimeException("Error xp [" + xp + "] " + e.getMessage(), e);
                }
            }
            else if ("xps".equals(name) && arg instanceof Object[] && ((Object[])arg).length == 1) {
                String xp = (String)((Object[])arg)[0];
                try {
                    return Util.proxyMe(mb.getAllElementsByPath(xp));
                }
                catch (MbException e) {
                    throw new RuntimeException("Error xp [" + xp + "] " + e.getMessage(), e);
                }
            }
            else if ("get".equals(name) && arg instanceof Object[] && ((Object[])arg).length == 1) {
                String key = (String)((Object[])arg)[0];
                try {
                    // get and getAt match the first child whose name equals the key, so "id" does
                    // not match "idx".
                    for (MbElement mbp = mb.getFirstChild(); mbp != null; mbp = mbp.getNextSibling())
                    if (key.equals(mbp.getName()))
                        return mbp.getValue();
                    return null;
                }
                catch (MbException e) {
                    throw new RuntimeException("Error get [" + key + "] " + e.getMessage(), e);
                }
            }
            else if ("getAt".equals(name) && arg instanceof Object[] && ((Object[])arg).length == 1) {
                String key = (String)((Object[])arg)[0];
                try {
                    for (MbElement mbp = mb.getFirstChild(); mbp != null; mbp = mbp.getNextSibling())
                    if (key.equals(mbp.getName()))
                        return mbp.getValue();
                    return null;
                }
                catch (MbException e) {
                    throw new RuntimeException("Error get [" + key + "] " + e.getMessage(), e);
                }
            }
            else if ("value".equals(name) && arg instanceof Object[] && ((Object[])arg).length == 0) {
                try {
                    return mb.getValue();
                }
                catch (Exception ex) {
                    throw new RuntimeException("Not supported [" + name + "] [" + Util.dumpBean(arg) + "]");
                }
            }
            else if ("putAt".equals(name) && arg instanceof Object[] && ((Object[])arg).length == 2) {
                String key = (String)((Object[])arg)[0];
                Object value = ((Object[])arg)[1];
                try {
                    MbElement mbk = getMbFolder(mb, key);
                    if (value instanceof String) {
                        String str = (String)value;
                        boolean sa = true;
                        for (int i = 0, il = str.length(); sa && i < il; i++) {
                            char ch = str.charAt(i);
                            if (ch < 0x20 || ch >= 0x7F)
                                sa = false;
                        }
                        if (!sa) {
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0, il = str.length(); i < il; i++) {
                                char ch = str.charAt(i);
                                if (ch < 0x20 || ch >= 0x7F || ch == '\\') {
                                    sb.append("\\u");
                                    int d = ((ch >> 12) & 0x0F);
                                    sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                                    d = ((ch >> 8) & 0x0F);
                                    sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                                    d = ((ch / 16) & 0x0F);
                                    sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                                    d = ch & 0x0F;
                                    sb.append((char)(d < 10 ? '0' + d : 'A' + d - 10));
                                }
                                else
                                    sb.append(ch);
                            }
                            mbk.setValue(sb.toString());
                            getMbFolder(mbk, "escape", true, 50331904).setValue("true");
                        }
                        else {
                            mbk.setValue(value);
                        }
                    }
                    else {
                        mbk.setValue(value);
                    }
                    return null;
                }
                catch (MbException e) {
                    throw new RuntimeException("Error setProperty [" + key + "] with [" + Util.dumpBean(value) + "] " + e.getMessage(), e);
                }
            }
            throw new RuntimeException("Not supported [" + name + "] [" + Util.dumpBean(arg) + "]");
        }

        /**
         * Renders the element as its value text rather than as a tree, and rethrows an MbException
         * unchecked.
         */
        @Override
        public String toString() {
            try {
                return mb.getValueAsString();
            }
            catch (MbException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }
}
