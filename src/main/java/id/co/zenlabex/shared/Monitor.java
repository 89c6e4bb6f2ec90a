/*
 * Queries a set of host:port servers over plain sockets and turns their replies into statistics.
 * Each query sends a short command, and getObject reads bytes until they deserialise into one
 * object whose class names start with java.lang., java.util. or java.math., or are primitive array
 * types. execute and getStatus start one thread per server and wait against a shared TIMEOUT
 * deadline. execute then picks a single status string, while getStatus merges all reply maps into
 * one. getCounterStats builds a sorted hierarchy of summed counters from the merged CounterStats
 * map, and main writes it as a charted HTML page along with channel and raw status dumps.
 */
package id.co.zenlabex.shared;

import com.solvano.util.BeanUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.velocity.runtime.resource.loader.StringResourceLoader;
import org.apache.velocity.runtime.resource.util.StringResourceRepository;

public class Monitor {
	static Logger log = Logger.getLogger(Monitor.class);
	/**
	 * Growth step of the receive buffer, 1 MiB; it is far above the 1024-byte read chunk, so one
	 * enlargement always makes room for a chunk.
	 */
	static int BLEN = 1048576;
	/**
	 * Wait in milliseconds (five minutes), used both as each thread's read deadline in getObject
	 * and as the join deadline of the fan-out; main can replace it with -timeout=seconds.
	 */
	static int TIMEOUT = 1000 * 60 * 5;
	
	/**
	 * Keeps everything read so far and, after every read, tries to deserialise the whole buffer
	 * from its start. A partial object makes ObjectInputStream fail with an IOException that is
	 * swallowed, so the loop reads more. Returns the first object that decodes, throws
	 * IOException("EOF") if the peer closes first, and throws IOException("TIMEOUT") once wait
	 * milliseconds pass; bytes after that first object are ignored.
	 */
	static Object getObject(InputStream in, long wait) throws IOException {
		ByteBuffer bb = ByteBuffer.allocate(BLEN);
		long ts = System.currentTimeMillis() + wait;
		byte[] b = new byte[1024];
		
		do {
			try {
				int len = in.read(b);
				if (len > 0) {
					// Grows by copying only the filled part, bb.position() bytes, into a buffer
					// BLEN larger; e.g. a full 1,048,576-byte buffer becomes 2,097,152 bytes with
					// its position kept.
					if (bb.remaining() < len) {
						ByteBuffer bx = ByteBuffer.allocate(bb.capacity() + BLEN);
						bx.put(bb.array(), 0, bb.position());
						bb = bx;
					}
					bb.put(b, 0, len);
				} else if (len == -1) throw new IOException("EOF");
				// Parses from offset 0 each time, so the stream header must be the first byte
				// received; a zero-length read just re-parses the same bytes.
				return new ObjectInputStream(new ByteArrayInputStream(bb.array(), 0, bb.position())) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Strips array markers so the element class is checked:
						// "[Ljava.lang.String;" becomes "java.lang.String;" and "[[I" becomes "I".
						// A one-character leftover is a primitive element code and passes.
						// InvalidClassException is an IOException, so a rejected class is retried
						// like incomplete data until the deadline.
						String n = desc.getName().replaceFirst("^\\[+L?", "");
						if (n.length() > 1 && !n.startsWith("java.lang.") && !n.startsWith("java.util.") && !n.startsWith("java.math.")) throw new InvalidClassException(desc.getName(), "class not allowed");
						return super.resolveClass(desc);
					}
				}.readObject();
			} catch (SocketTimeoutException ste) {
			} catch (IOException ie) {
				// Only the peer-closed signal escapes; other IOExceptions, including partial-data
				// and rejected-class errors, lead to another read.
				if ("EOF".equals(ie.getMessage())) throw ie;
			} catch (Exception ex) {
				// Non-IO failures such as ClassNotFoundException are logged and the loop
				// continues.
				log.warn(ex.getMessage(), ex);
			}
		} while (ts > System.currentTimeMillis());
		
		// The deadline is only checked after a read returns or times out, so the wait can run over
		// by up to the stream's read timeout.
		throw new IOException("TIMEOUT");
	}
		
	/**
	 * Splits on single whitespace characters, so two adjacent spaces yield an empty entry, which
	 * then fails to parse as a port.
	 */
	public static void getStatus(Map<String, Object> result, String hosts) throws Exception {
		getStatus(result, hosts != null?hosts.split("\\s"):null);
	}
	
	/**
	 * Same splitting as getStatus; the command goes to every host.
	 */
	public static String execute(String hosts, final String command) throws Exception {
		return execute(hosts != null?hosts.split("\\s"):null, command);
	}

	/**
	 * Sends command to every host in parallel and reports one status: "ok" if any reply map has
	 * status "ok", else the status of the first failed reply, else the recorded exception. It
	 * returns "no server" when nothing was recorded, as with an empty array. Host errors never win
	 * over a reply from another host.
	 */
	public static String execute(String[] host, final String command) throws Exception {
		Thread[] t = new Thread[host.length];
		// Single-slot holder so the anonymous threads can record an error; each write replaces the
		// previous one, so the last failure is the one reported.
		final Exception[] ex = new Exception[1];
		final List<Map<String, Object>> resultsOk = new LinkedList<>();
		final List<Map<String, Object>> resultsFailed = new LinkedList<>();

		// One deadline shared by all joins, so the whole call waits about TIMEOUT in total, not
		// per host.
		long tz = System.currentTimeMillis() + TIMEOUT;
		
		for (int i=0,il=t.length; i<il; i++) {
			t[i] = new Thread(new Runnable() {
				String fhost;
				String command;
				
				// Copies the loop's host into the runnable before it starts; it returns this so
				// construction and init fit in one expression.
				Runnable init(String host, String command) {
					this.fhost = host;
					this.command = command;
					return this;
				}
				
				public void run() {
					InputStream in = null;
					OutputStream out = null;
					try {
						// Entry is split at the first colon. Without a colon ix is -1, the whole
						// entry is parsed as a port, and the NumberFormatException is recorded as
						// this host's error.
						int ix = fhost.indexOf(':');
						int port = Integer.parseInt(fhost.substring(ix + 1));
						String host = fhost.substring(0, ix);
						if (log.isDebugEnabled()) log.debug(new StringBuilder("connecting to (").append(host).append(")  ").append(port).append("...").toString());
						Socket sock = new Socket(host, port);
						// The five-second read timeout lets getObject wake up and check its own
						// deadline instead of blocking without end.
						sock.setSoTimeout(1000 * 5);
						out = sock.getOutputStream();
						if (log.isDebugEnabled()) log.debug(new StringBuilder("send trigger (").append(host).append(")  ").append(port).append("...").toString());
						// Encoded with the platform default charset and sent without any
						// terminator or length prefix.
						out.write(command.getBytes());
						out.flush();
						if (log.isDebugEnabled()) log.debug(new StringBuilder("reading response (").append(host).append(")  ").append(port).append("...").toString());
						in = sock.getInputStream();
						Object obj = getObject(in, TIMEOUT);
						if (log.isTraceEnabled()) log.trace(new StringBuilder("response (").append(host).append(")  ").append(port).append("  ").append(BeanUtil.dumpBean(obj)).toString());
						else if (log.isDebugEnabled()) log.debug(new StringBuilder("got response. (").append(host).append(")  ").append(port).append("  ").toString());

						// The reply must be a Map; anything else causes a ClassCastException,
						// recorded below as this host's error. Only status "ok" counts as success;
						// any other or missing status goes to the failed list.
						@SuppressWarnings("unchecked")
						Map<String, Object> m = (Map<String, Object>)obj;
						if ("ok".equals(m.get("status"))) resultsOk.add(m);
						else resultsFailed.add(m);
					} catch (IOException ie) {
						log.warn(new StringBuilder("(").append(fhost).append(") ").append(ie.getMessage()).toString(), ie);
						ex[0] = new IOException(new StringBuilder("[").append(fhost).append("] ").append(ie.getMessage()).toString(), ie);
					} catch (Exception e) {
						log.warn(new StringBuilder("(").append(fhost).append(") ").append(e.getMessage()).toString(), e);
						ex[0] = new Exception(new StringBuilder("[").append(fhost).append("] ").append(e.getMessage()).toString(), e);
					} finally {
						// in and out are still null if connecting failed; the resulting exceptions
						// are swallowed by these guards.
						try { in.close(); } catch (Exception e) { }
						try { out.close(); } catch (Exception e) { }
					}
				}
			}.init(host[i], command));
			t[i].start();
		}

		for (int i=0,il=t.length; i<il; i++) {
			try {
				// Waits only for the time left before tz. The 10 ms floor keeps the argument
				// positive, since join(0) would wait forever and a negative value is rejected.
				t[i].join(Math.max(10, tz - System.currentTimeMillis()));
			} catch (Exception e) {
				if (ex[0] == null) ex[0] = e;
				log.warn(e.getMessage(), e);
			}
		}
		
		for (int i=0,il=t.length; i<il; i++) {
			try {
				// A thread still running after the deadline is interrupted, and its timeout
				// overwrites any earlier error.
				if (t[i].isAlive()) {
					log.warn(new StringBuilder("Timeout ").append(host[i]).toString());
					t[i].interrupt();
					ex[0] = new IOException(new StringBuilder("Timeout ").append(host[i]).toString());
				}
			} catch (Exception e) {
				if (ex[0] == null) ex[0] = e;
				log.warn(e.getMessage(), e);
			}
		}
		
		// Takes the first map added to each list, which follows thread completion order, not host
		// order.
		if (resultsOk.size() > 0) return (String)resultsOk.get(0).get("status");
		if (resultsFailed.size() > 0) return (String)resultsFailed.get(0).get("status");
		if (ex[0] != null) throw ex[0];
		return "no server";
	}
	
	/**
	 * Sends STATUS to every host in parallel and merges each reply map into result. Afterwards it
	 * throws the last recorded error even if other hosts answered, and data already merged stays
	 * in result.
	 */
	public static void getStatus(final Map<String, Object> result, final String[] host) throws Exception {
		log.info("1");
		Thread[] t = new Thread[host.length];
		final Exception[] ex = new Exception[1];

		long tz = System.currentTimeMillis() + TIMEOUT;
		
		log.info("2");
		for (int i=0,il=t.length; i<il; i++) {
			t[i] = new Thread(new Runnable() {
				Map<String, Object> result;
				String fhost;
				
				Runnable init(Map<String, Object> result, String host) {
					this.result = result;
					this.fhost = host;
					return this;
				}
				
				public void run() {
					log.info("3");
					InputStream in = null;
					OutputStream out = null;
					try {
						int ix = fhost.indexOf(':');
						int port = Integer.parseInt(fhost.substring(ix + 1));
						String host = fhost.substring(0, ix);
						if (log.isDebugEnabled()) log.debug(new StringBuilder("connecting to (").append(host).append(")  ").append(port).append("...").toString());
						Socket sock = new Socket(host, port);
						sock.setSoTimeout(1000 * 5);
						out = sock.getOutputStream();
						if (log.isDebugEnabled()) log.debug(new StringBuilder("send trigger (").append(host).append(")  ").append(port).append("...").toString());
						out.write("STATUS".getBytes());
						out.flush();
						if (log.isDebugEnabled()) log.debug(new StringBuilder("reading response (").append(host).append(")  ").append(port).append("...").toString());
						in = sock.getInputStream();
						Object obj = getObject(in, TIMEOUT);
						if (log.isTraceEnabled()) log.trace(new StringBuilder("response (").append(host).append(")  ").append(port).append("  ").append(id.co.zenlabex.config.Util.dumpBean(obj)).toString());
						else if (log.isDebugEnabled()) log.debug(new StringBuilder("got response. (").append(host).append(")  ").append(port).append("  ").toString());

						// Locks result so only one reply is merged at a time.
						synchronized (result) {
							@SuppressWarnings("unchecked")
							Map<String, Object> m = (Map<String, Object>)obj;
							// Merge rule per key: lists are concatenated and maps combined, with
							// the first reply's own List or Map object stored and then extended by
							// later replies. Any other value is replaced by whichever reply merges
							// last, e.g. {a:[1]} then {a:[2]} gives a:[1,2]. If the stored value
							// has another type than the new List or Map, the cast throws and the
							// host counts as failed.
							for (Map.Entry<String, Object> me : m.entrySet()) {
								String k = me.getKey();
								Object v = me.getValue();
								if (v instanceof List) {
									@SuppressWarnings("unchecked")
									List<Object> lst = (List<Object>)result.get(k);
									if (lst == null) result.put(k, v);
									else lst.addAll((List<Object>)v);
								} else if (v instanceof Map) {
									@SuppressWarnings("unchecked")
									Map<Object, Object> map = (Map<Object, Object>)result.get(k);
									if (map == null) result.put(k, v);
									else map.putAll((Map<Object, Object>)v);
								} else result.put(k, v);
							}
						}
					} catch (IOException ie) {
						log.warn(new StringBuilder("(").append(fhost).append(") ").append(ie.getMessage()).toString(), ie);
						ex[0] = new IOException(new StringBuilder("[").append(fhost).append("] ").append(ie.getMessage()).toString(), ie);
					} catch (Exception e) {
						log.warn(new StringBuilder("(").append(fhost).append(") ").append(e.getMessage()).toString(), e);
						ex[0] = new Exception(new StringBuilder("[").append(fhost).append("] ").append(e.getMessage()).toString(), e);
					} finally {
						try { in.close(); } catch (Exception e) { }
						try { out.close(); } catch (Exception e) { }
					}
				}
			}.init(result, host[i]));
			t[i].start();
		}

		for (int i=0,il=t.length; i<il; i++) {
			try {
				t[i].join(Math.max(10, tz - System.currentTimeMillis()));
			} catch (Exception e) {
				if (ex[0] == null) ex[0] = e;
				log.warn(e.getMessage(), e);
			}
		}
		
		for (int i=0,il=t.length; i<il; i++) {
			try {
				if (t[i].isAlive()) {
					log.warn(new StringBuilder("Timeout ").append(host[i]).toString());
					t[i].interrupt();
					ex[0] = new IOException(new StringBuilder("Timeout ").append(host[i]).toString());
				}
			} catch (Exception e) {
				if (ex[0] == null) ex[0] = e;
				log.warn(e.getMessage(), e);
			}
		}
		if (ex[0] != null) throw ex[0];
	}
	
	/**
	 * Returns where s1 and s2 first differ, moved back to just after the last ' ', '.' or '-'
	 * before that point when there is one; returns -1 if one string is a prefix of the other. E.g.
	 * "foo-bar" and "foo-baz" differ at 6 and return 4, while "abc" and "abd" return 2.
	 */
	public static int lastMatch(String s1, String s2) {
		int lx = -1;
		for (int i=0, il=Math.min(s1.length(), s2.length()); i<il; i++) {
			if (s1.charAt(i) != s2.charAt(i)) {
				// lx is at least 1 once set, so this test just means a separator was seen.
				if (lx > 0) i = lx;
				return i;
			}
			int ch = (int)s1.charAt(i);
			if (ch == (int)' ' || ch == (int)'.' || ch == (int)'-') lx = i + 1;
		}
		return -1;
	}
	
	/**
	 * Index of the n-th occurrence (1-based) of ch in text, or -1 if there are fewer; n of 0 or
	 * less gives -1. E.g. "a/b/c" with '/' and n=2: searching from 0 finds 1, searching from 2
	 * finds 3, so the result is 3.
	 */
	public static int stringIndex(String text, int ch, int n) {
		int ix = -1;
		for (int i=0; i<n; i++) {
			// Starts one past the previous hit so the same character is not found twice.
			ix++;
			ix = text.indexOf(ch, ix);
			if (ix < 0) return ix;
		}
		return ix;
	}
	
	/**
	 * Cuts a slash path around segment number ix (0-based) into {prefix through the slash before
	 * it, the segment, the rest from the next slash}. For "a/b/c": ix 0 gives {"", "a", "/b/c"},
	 * ix 1 {"a/", "b", "/c"}, ix 2 {"a/b/", "c", ""} and ix 3 {"", "", ""}.
	 */
	public static String[] split(String text, int ix) {
		// Level 0 has no preceding slash, so the prefix is empty; a path starting with '/' has p1
		// of 0 and is returned whole as the segment.
		if (ix == 0) {
			int p1 = stringIndex(text, (int)'/', 1);
			if (p1 > 0) return new String[]{"", text.substring(0, p1), text.substring(p1)};
			return new String[]{"", text, ""};
		}
		int p1 = stringIndex(text, (int)'/', ix);
		// p1 must be above 0, so a leading slash does not count as a level boundary.
		if (p1 > 0) {
			int p2 = stringIndex(text, (int)'/', ix + 1);
			if (p2 > p1) return new String[]{text.substring(0, p1 + 1), text.substring(p1 + 1, p2), text.substring(p2)};
			return new String[]{text.substring(0, p1 + 1), text.substring(p1 + 1), ""};
		}
		return new String[]{"", "", ""};
	}
	
	/**
	 * Walks nested maps and collections depth-first and appends the elements of every List found
	 * under a "Channel" key. A map with such a list is not searched further, a non-list Channel
	 * value is searched like any other value, and values of other types are ignored.
	 */
	@SuppressWarnings("unchecked")
	public static void getChannels(List<Map<String, Object>> result, Object data) {
		if (data instanceof Map) {
			Map<String, Object> m = (Map<String, Object>)data;
			Object c = null;
			if (m.containsKey("Channel") && (c = m.get("Channel")) instanceof List) result.addAll((List<Map<String, Object>>)c);
			else for (Object o : m.values()) {
				getChannels(result, o);
			}
		} else if (data instanceof Collection) {
			for (Object o : (Collection<Object>)data) {
				getChannels(result, o);
			};
		}
	}
	
	/**
	 * Turns CounterStats, keyed by slash paths with comma-separated integer series as values, into
	 * a sorted map of aggregate series. The output covers each existing path, its parents,
	 * wildcard paths and common-name groups, each summed element-wise over all matching source
	 * entries. Throws if CounterStats is missing or a value is not a String of integers.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getCounterStats(Map<String, Object> data) {
		Map<String, Object> csm = (Map<String, Object>)data.get("CounterStats");
		List<String> keys = new LinkedList<>();
		// Trailing slashes are dropped and duplicates skipped, so "a/b/" and "a/b" become one key.
		for (String sx : csm.keySet()) {
			while (sx.endsWith("/")) sx = sx.substring(0, sx.length() - 1);
			if (!keys.contains(sx)) keys.add(sx);
		}
		
		// build hierarchy: add parent keys and keys for common name prefixes per path level
		for (int ix=0; ix<10; ix++) {
			// keys.size() is re-read on every pass, so keys added during a pass are visited later
			// in the same pass; only the first ten path levels are examined.
			for (int i=0; i<keys.size(); i++) {
				String[] si = split(keys.get(i), ix);
				if (si[0].length() > 0) {
					String sx = si[0];
					while (sx.endsWith("/")) sx = sx.substring(0, sx.length() - 1);
					if (!keys.contains(sx)) keys.add(sx);
					if (si[0].length() > 0 && si[2].length() > 1) {
						sx = new StringBuilder(si[0]).append(si[2]).toString();
						while (sx.endsWith("/")) sx = sx.substring(0, sx.length() - 1);
						if (!keys.contains(sx)) keys.add(sx);
					}
				}
				// Pairs keys that share the prefix at this level and adds a key for the common
				// name stem of their segments. E.g. "x/foo-bar/c" and "x/foo-baz/c" at level 1
				// give lastMatch 4 and stem "foo-", trimmed to "foo", adding "x/foo/c". A key
				// paired with itself returns -1 and adds nothing.
				if (si[1].length() > 0) for (int j=0; j<keys.size(); j++) {
					String[] sj = split(keys.get(j), ix);
					if (sj[1].length() > 0 && si[0].equals(sj[0])) {
						int lm = lastMatch(si[1], sj[1]);
						if (lm > 0) {
							String sl = si[1].substring(0, lm);
							// A stem not ending in a separator, as from "abc" and "abd", is not a
							// name boundary and is skipped.
							if (sl.endsWith(" ") || sl.endsWith("/") || sl.endsWith("-") || sl.endsWith(".")) {
								sl = sl.substring(0, sl.length() - 1);
								String sx = new StringBuilder(si[0]).append(sl).append(si[2]).toString();
								while (sx.endsWith("/")) sx = sx.substring(0, sx.length() - 1);
								if (!keys.contains(sx)) keys.add(sx);
								sx = new StringBuilder(sj[0]).append(sl).append(sj[2]).toString();
								while (sx.endsWith("/")) sx = sx.substring(0, sx.length() - 1);
								if (!keys.contains(sx)) keys.add(sx);
							}
						}
					}
				}
			}
		}
		
		// Compares paths segment by segment, so a parent such as "a" comes before "a/b", and an
		// empty wildcard segment sorts before any named one at that level.
		Collections.sort(keys, new Comparator<String>() {
			public int compare(String o1, String o2) {
				String[] s1 = o1.split("/");
				String[] s2 = o2.split("/");
				for (int i=0, il=Math.min(s1.length, s2.length); i<il; i++) {
					int c = s1[i].compareTo(s2[i]);
					if (c != 0) return c;
				}
				return s1.length < s2.length?-1:
					s1.length > s2.length?1:0; 
				
			}
		});

		Map<String, Object> res = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			// Keys for conn and its sub-paths are not output, but source entries under conn can
			// still add into other keys that prefix-match them.
			if (key.startsWith("conn/") || key.equals("conn")) continue;
			int[] v = null;
			String[] ks = key.split("/");
						
			for (Map.Entry<String, Object> me : csm.entrySet()) {
				String mk = me.getKey();
				String[] meks = mk.split("/");
				// A source entry matches when it has at least as many segments and each key
				// segment is a prefix of the matching one, so key "a" counts "a/x", "a/y/z" and
				// also "ab/x".
				if (ks.length > meks.length) continue;
				boolean m = true;
				for (int i=0, il=ks.length; i<il && m; i++) {
					if (!meks[i].startsWith(ks[i])) m = false;
				}
				if (m) {
					String[] sv = ((String)me.getValue()).split(",");
					// The series length comes from the first match, so every other matching value
					// must have no more numbers than that. E.g. "a/x"="1,2" and "a/y"="3,4" give
					// "4,6" for key "a".
					if (v == null) v = new int[sv.length];
					for (int i=0, il=sv.length; i<il; i++) {
						v[i] += Integer.parseInt(sv[i]);
					}
				}
			}
			
			// Keys that matched nothing are omitted, and the result keeps the sorted order.
			if (v != null) {
				StringBuffer sb = new StringBuffer();
				for (int i=0, il=v.length; i<il; i++) {
					if (i > 0) sb.append(',');
					sb.append(v[i]);
				}
				res.put(key, sb.toString());
			}
		}
		return res;
	}
	
	/**
	 * Reads a classpath resource through the context class loader and stores its text under the
	 * same name in StringResourceLoader's default repository, decoded with the platform default
	 * charset.
	 */
	public static void loadVelocityResource(String name) throws IOException {
		StringResourceRepository vrepo = StringResourceLoader.getRepository();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
		id.co.zenlabex.config.Util.pump(in, baos);
		in.close();
		vrepo.putStringResource(name, new String(baos.toByteArray()));
		baos.close();
	}
	
	/**
	 * Command-line entry: arguments are host:port servers plus an optional -timeout=seconds, and a
	 * built-in server list is used when there are no arguments. Queries status, then writes
	 * stats.html, channel.log and monitor.log to the working directory; any failure is only
	 * logged.
	 */
	public static void main(String[] args) {
		BasicConfigurator.configure();
		try {
			Map<String, Object> status = new LinkedHashMap<String, Object>();
			List<String> servers = new LinkedList<>();
			for (int i=0,il=args.length; i<il; i++) {
				if (args[i].startsWith("-")) {
					if (args[i].startsWith("-timeout=")) {
						// "-timeout=" is 9 characters long, so "-timeout=30" sets TIMEOUT to 30000
						// ms.
						TIMEOUT = Integer.parseInt(args[i].substring(9)) * 1000;
						log.info(new StringBuilder("    TIMEOUT ").append(TIMEOUT / 1000).toString());
					} else log.info(new StringBuilder("    UNKNOWN OPTION '").append(args[i]).append("'").toString());
				} else servers.add(args[i]);
				
			}
			// Only an empty argument list selects the defaults. Options alone leave servers empty,
			// so nothing is queried and the missing timestamp below ends the run with a logged
			// exception.
			if (args.length == 0) getStatus(status, "10.255.3.41:5401 10.255.3.41:5402 10.255.3.41:5403");
			else {
				String[] sx = new String[servers.size()];
				getStatus(status, servers.toArray(sx));
			}
			// ts is inserted unquoted into the page script and passed to new Date there.
			String ts = status.get("timestamp").toString();
			log.info(new StringBuilder("TS: ").append(ts).toString());
			Map<String, Object> csm = getCounterStats(status);
			
			File f = new File("stats.html");
			log.info(new StringBuilder("write data... ").append(f.getCanonicalPath()).toString());
			PrintWriter pw = new PrintWriter(f);
			// The chart plots each value against its index. It labels index p, the minutes past
			// the current hour, with the current hour, then each 60 indexes further with one hour
			// earlier, 24 labels in all; adding 1440 keeps (hsm / 60) % 24 from going negative.
			// E.g. ts at 14:25 labels index 25 "14" and index 85 "13".
			pw.print(new StringBuilder(
				"<html>\n" +
				"\t<script type=\"text/javascript\" src=\"jscharts.js\"></script>\n" +
				"\t<script type=\"text/javascript\">\n" +
				"\t\tfunction rechart() { var sel = document.getElementById(\"select\"); if (sel.value != '') chart(sel.options[sel.selectedIndex].text, 'chart', dc[sel.value]); };\n" +
				"\t\tfunction chart(title, id, raw) {\n" +
				"\t\t\tvar data = new Array();\n" +
				"\t\t\tvar ts = ").append(ts).append(";\n" +
				"\t\t\tfor (var i=0,il=raw.length; i<il; i++) {\n" +
				"\t\t\t\tdata.push([i, raw[i]]);\n" +
				"\t\t\t}\n" +
				"\t\t\tvar myChart = new JSChart(id, 'line');\n" +
				"\t\t\tmyChart.setTitle(title);\n" +
				"\t\t\tmyChart.setSize(800, 600);\n" +
				"\t\t\tmyChart.setDataArray(data);\n" +
				"\t\t\tmyChart.setShowXValues(false);\n" +
				"\t\t\tmyChart.setAxisNameX('Time (Hour)');\n" +
				"\t\t\tmyChart.setAxisNameY('');\n" +
				"\t\t\tvar time = new Date(ts);\n" +
				"\t\t\tvar hs = time.getHours() * 60 + time.getMinutes();\n" +
				"\t\t\tvar hsm = Math.floor(hs / 60) * 60;\n" +
				"\t\t\tvar p = hs - hsm;\n" +
				"\t\t\thsm += 1440;\n" +
				"\t\t\tfor (var i=0; i<24; i++) {\n" +
				"\t\t\t\tvar h = (hsm / 60) % 24;\n" +
				"\t\t\t\tvar s = (h > 9 ? h : '0'+h);\n" +
				"\t\t\t\tmyChart.setLabelX([p, s]);\n" +
				"\t\t\t\thsm -= 60;\n" +
				"\t\t\t\tp += 60;\n" +
				"\t\t\t}\n" +
				"\t\t\tmyChart.draw();\n" +
				"\t\t}\n").toString());
			// dc holds the series in csm order, and the option values written next are the same
			// positions, which is how rechart finds a series.
			pw.println("var dc = [");
			int ix = 0;
			for (Map.Entry<String, Object> me : csm.entrySet()) {
				if (ix > 0) pw.println(",");
				pw.print(new StringBuilder("   [").append(me.getValue()).append("]").toString());
				ix++;
			}
			pw.println("\n];");
			pw.println("</script><body><select id='select' onchange=\"rechart();\"><option value=''></option>");
			ix = 0;
			for (Map.Entry<String, Object> me : csm.entrySet()) {
				pw.println(new StringBuilder("<option value='").append(ix).append("'>").append(me.getKey()).append("</option>").toString());
				ix++;
			}
			pw.println("</select><div id=\"chart\"></div><table border='1'><tr><th>ID</th><th>VALUE</th></tr>");
			// Starts at 1 because option 0 of the select is the blank entry, so row n selects the
			// option for dc[n-1].
			ix=1;
			for (Map.Entry<String, Object> me : csm.entrySet()) {
				String k = me.getKey();
				String[] vx = ((String)me.getValue()).split(",");
				int v =0;
				// The table shows the sum of the whole series.
				for (int i=0,il=vx.length; i<il; i++) v += Integer.parseInt(vx[i]);
				pw.println(new StringBuilder("<tr><td><a href='#' onclick=\"document.getElementById('select').selectedIndex = ").append(ix).append("; rechart();\">").append(k).append("</a></td><td align='right'>").append(v).append("</td></tr>").toString());
				ix++;
			}
			pw.println("</table></body></html>");
			pw.close();
			
			List<Map<String, Object>> cc = new LinkedList<Map<String,Object>>();
			// Channel lists come from the two input-node sections of the merged status; a missing
			// section gives an empty list.
			getChannels(cc, status.get("TCPIPClientInputNode"));
			List<Map<String, Object>> sc = new LinkedList<Map<String,Object>>();
			getChannels(sc, status.get("TCPIPServerInputNode"));
			Map<String, Object> channels = new LinkedHashMap<String, Object>();
			channels.put("server", sc);
			channels.put("client", cc);
			
			f = new File("channel.log");
			log.info(new StringBuilder("write data... ").append(f.getCanonicalPath()).toString());
			pw = new PrintWriter(f);
			pw.print(BeanUtil.dumpBean(channels));
			pw.close();
			
			f = new File("monitor.log");
			log.info(new StringBuilder("write data... ").append(f.getCanonicalPath()).toString());
			pw = new PrintWriter(f);
			pw.print(BeanUtil.dumpBean(status));
			pw.close();
			log.info("done write.");
		} catch (Exception e) {
			log.warn(e.getMessage(), e);
		}
	}
}
