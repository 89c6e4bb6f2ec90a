package id.co.zenlabex.config;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Util {
	/**
	 * The AES key of the library's encrypted values: MD5 of the setting zenlabex.crypt.key. There is
	 * none while the setting is missing, so nothing is encrypted or decrypted with a key known to all.
	 */
	public static SecretKey cryptKey = System.getProperty("zenlabex.crypt.key") == null ? null
			: new SecretKeySpec(md5(System.getProperty("zenlabex.crypt.key")), "AES");

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/** The password encrypted with cryptKey under an IV made from the user name, in Base64. */
	public static String encryptPassword(String username, String password) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, cryptKey, new IvParameterSpec(md5(username == null ? "" : username)));
			return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private static byte[] md5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	// ---- members the configuration library calls ----

	/** The folder that file:// config paths are relative to: the setting config.path. */
	public static String path = System.getProperty("config.path", ".");

	/** A setting: the system property, or the default. */
	public static String getProperty(String name, String defaultValue) {
		return System.getProperty(name, defaultValue);
	}

	/** Bytes as text, one char a byte (ISO-8859-1), so getBytes gives the same bytes back. */
	public static String getString(byte[] b) {
		try {
			return new String(b, "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static byte[] getBytes(String s) {
		try {
			return s.getBytes("ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static String base64Encode(byte[] b) {
		return java.util.Base64.getEncoder().encodeToString(b);
	}

	public static byte[] base64Decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	public static String dumpBean(Object o) {
		return dumpBean(o, "");
	}

	/** A readable dump of a value: arrays, collections, maps, JDOM and message trees; lines indented. */
	public static String dumpBean(Object o, String indent) {
		StringBuilder sb = new StringBuilder();
		if (o == null) {
			sb.append("null");
		} else if (o instanceof byte[]) {
			byte[] b = (byte[]) o;
			sb.append("byte[").append(b.length).append("] ");
			for (int i = 0; i < b.length; i++)
				sb.append(String.format("%02X", b[i] & 0xFF));
		} else if (o instanceof Object[]) {
			sb.append(java.util.Arrays.deepToString((Object[]) o));
		} else if (o instanceof org.jdom.Element) {
			sb.append(new org.jdom.output.XMLOutputter(org.jdom.output.Format.getPrettyFormat()).outputString((org.jdom.Element) o));
		} else if (o instanceof com.ibm.broker.plugin.MbElement || o instanceof com.ibm.broker.plugin.MbMessage) {
			sb.append(UtilMQ.dump(o));
		} else if (o instanceof String) {
			sb.append('"').append(o).append('"');
		} else {
			sb.append(o);
		}
		return sb.toString().replace("\n", "\n" + indent);
	}

	/** The XML of a JDOM element as a W3C DOM element (of a new document). */
	public static org.w3c.dom.Element jdomToW3c(org.jdom.Element e) {
		try {
			String xml = new org.jdom.output.XMLOutputter().outputString(e);
			return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getDocumentElement();
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	/** The stack of the caller, outside this class, one frame a line. */
	public static String getLocationTrace() {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement st : new Throwable().getStackTrace())
			if (!st.getClassName().equals(Util.class.getName()))
				sb.append("\n\tat ").append(st);
		return sb.toString();
	}

	/** The code with each line numbered, for error logs of generated scripts. */
	public static String addLineNumber(String code) {
		if (code == null)
			return null;
		StringBuilder sb = new StringBuilder();
		String[] lines = code.split("\n", -1);
		for (int i = 0; i < lines.length; i++)
			sb.append(String.format("%4d  ", i + 1)).append(lines[i]).append('\n');
		return sb.toString();
	}

	public static boolean validJavaIdentifier(String s) {
		if (s == null || s.length() == 0 || !Character.isJavaIdentifierStart(s.charAt(0)))
			return false;
		for (int i = 1; i < s.length(); i++)
			if (!Character.isJavaIdentifierPart(s.charAt(i)))
				return false;
		return true;
	}

	/** The named value of an object: a field of a message tree, or a map entry or bean property. */
	public static Object getValue(Object obj, String key) {
		if (obj == null)
			return null;
		if (obj instanceof com.ibm.broker.plugin.MbElement || obj instanceof UtilMQ.MbElementWrap)
			return UtilMQ.getValue(obj, key);
		return org.codehaus.groovy.runtime.InvokerHelper.getProperty(obj, key);
	}

	/** The template with each ${n} replaced by the n-th parameter (from 1). */
	public static String eval(String template, Object... params) {
		String s = template;
		for (int i = params.length; i > 0; i--)
			s = s.replace("${" + i + "}", String.valueOf(params[i - 1]));
		return s;
	}

	/** Undoes the \\uXXXX escapes that UtilMQ writes for characters outside printable ASCII. */
	public static String unescape(String s) {
		if (s == null || s.indexOf('\\') < 0)
			return s;
		StringBuilder sb = new StringBuilder();
		for (int i = 0, il = s.length(); i < il; i++) {
			char ch = s.charAt(i);
			if (ch == '\\' && i + 5 < il && s.charAt(i + 1) == 'u') {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else
				sb.append(ch);
		}
		return sb.toString();
	}

	public static String getStackTrace(Throwable t) {
		if (t == null)
			return null;
		java.io.StringWriter sw = new java.io.StringWriter();
		t.printStackTrace(new java.io.PrintWriter(sw, true));
		return sw.toString();
	}

	/** Message trees wrapped for Groovy scripts (UtilMQ's wrappers), lists and arrays element-wise. */
	public static Object proxyMe(Object o) {
		if (o instanceof com.ibm.broker.plugin.MbElement)
			return new UtilMQ.MbElementWrap(o);
		if (o instanceof com.ibm.broker.plugin.MbMessage)
			return new UtilMQ.MbMessageWrap(o);
		if (o instanceof com.ibm.broker.plugin.MbElement[]) {
			com.ibm.broker.plugin.MbElement[] a = (com.ibm.broker.plugin.MbElement[]) o;
			Object[] r = new Object[a.length];
			for (int i = 0; i < a.length; i++)
				r[i] = proxyMe(a[i]);
			return r;
		}
		if (o instanceof java.util.List) {
			java.util.List<Object> r = new java.util.ArrayList<Object>();
			for (Object e : (java.util.List<?>) o)
				r.add(proxyMe(e));
			return r;
		}
		return o;
	}

	/** Receives the fields of each CSV line, numbered from 1. */
	public interface CSVSplitEvent {
		void line(int line, String[] fields);
	}

	/** Splits CSV text (UTF-8) into fields: quoted fields may hold the separator, newlines and "" for a quote. */
	public static void csvSplit(java.io.InputStream in, char separator, CSVSplitEvent event) throws java.io.IOException {
		java.io.Reader r = new java.io.BufferedReader(new java.io.InputStreamReader(in, "UTF-8"));
		java.util.List<String> fields = new java.util.ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false, any = false;
		int line = 0, c;
		while ((c = r.read()) >= 0) {
			char ch = (char) c;
			any = true;
			if (quoted) {
				if (ch != '"')
					sb.append(ch);
				else {
					r.mark(1);
					if (r.read() == '"')
						sb.append('"');
					else {
						r.reset();
						quoted = false;
					}
				}
			} else if (ch == '"') {
				quoted = true;
			} else if (ch == separator) {
				fields.add(sb.toString());
				sb.setLength(0);
			} else if (ch == '\n') {
				int l = sb.length();
				if (l > 0 && sb.charAt(l - 1) == '\r')
					sb.setLength(l - 1);
				fields.add(sb.toString());
				event.line(++line, fields.toArray(new String[fields.size()]));
				fields.clear();
				sb.setLength(0);
				any = false;
			} else {
				sb.append(ch);
			}
		}
		if (any) {
			fields.add(sb.toString());
			event.line(++line, fields.toArray(new String[fields.size()]));
		}
	}

	// ---- members shared.Monitor calls ----

	/** Copies the stream to its end into out. */
	public static void pump(java.io.InputStream in, java.io.OutputStream out) throws java.io.IOException {
		byte[] b = new byte[8192];
		for (int len; (len = in.read(b)) > 0;)
			out.write(b, 0, len);
	}
}
