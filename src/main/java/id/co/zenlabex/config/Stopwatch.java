/*
 * Times named code sections in milliseconds and keeps per-name totals while log4j trace is enabled
 * for this class. start returns either a running timer or the shared noop timer. stop adds the
 * elapsed time to that timer and to an accumulator stored under the same id in the static cold
 * map, creating the accumulator on first use and counting each stop. The dump and dumpText methods
 * sort the accumulators and print average, total and count per id to a writer, a file or the log,
 * and reset empties the map.
 */
package id.co.zenlabex.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@SuppressWarnings({ "unused", "deprecation" })
public class Stopwatch {
	// Trace level on this logger switches timing on. With it off, start hands out the noop timer,
	// and the file and log dumps return at once.
	static Logger log = Logger.getLogger(Stopwatch.class);

	// Accumulators keyed by id, kept in first-stop order until a dump sorts them. stop, reset and
	// the file dumps lock on this map.
	static Map<String, Stopwatch> cold = new LinkedHashMap<>();
	static Stopwatch noop = new StopwatchNoop();

	// start returns the noop timer while the current time in milliseconds is below this value, and
	// at 0 no real clock time is below it.
	static long timestart = 0;

	String id;
	// tx is total milliseconds: of a single timer once stopped, of all its stops on accumulators,
	// where cnt counts the stops. t is the start time of a single timer.
	long tx = 0;
	long t = 0;
	int cnt = 0;

	protected Stopwatch(String id) {
		this.id = id;
	}
	public static Stopwatch foo() {
		return noop;
	}
	public static Stopwatch start(String id, Object... params) {
		if (isDisabled()) return noop;
		if (System.currentTimeMillis() < timestart) return noop;
		Stopwatch s = new Stopwatch(Util.eval(id, params));
		s.start();
		return s;
	}
	public static boolean isDisabled() {
		return !log.isTraceEnabled();
	}
	public static boolean isEnabled() {
		return log.isTraceEnabled();
	}
	public void start() {
		t = System.currentTimeMillis();
	}
	public void stop() {
		// A timer that was never started still has t at 0, so stop only logs a warning. t is not
		// cleared, so stopping the same timer again adds the time since the original start once
		// more.
		if (t == 0) {
			log.warn("Not started "+Util.getLocationTrace());
			return;
		}
		// The lookup, the insert and the updates to the accumulator's tx and cnt all happen under
		// the map lock, so concurrent stops for one id are not lost.
		synchronized (cold) {
			Stopwatch sw = cold.get(id);
			if (sw == null) {
				cold.put(id, sw = new Stopwatch(id));
			}
			long d = System.currentTimeMillis() - t;
			tx += d;
			sw.tx+= d;
			sw.cnt++;
		}
	}
	public long getTime() {
		return tx;
	}
	public static void reset() {
		synchronized (cold) {
			cold.clear();
		}
	}
	public static void dump(PrintWriter out) {
		List<Map.Entry<String, Stopwatch>> lst = new LinkedList<Map.Entry<String, Stopwatch>>(cold.entrySet());
		Collections.sort( lst, new Comparator<Map.Entry<String,Stopwatch>>() {
			@Override
			public int compare(Map.Entry<String, Stopwatch> o1, Map.Entry<String, Stopwatch> o2) {
				int cnt1 = o1.getValue().cnt;
				int cnt2 = o2.getValue().cnt;
				long tx1 = o1.getValue().tx;
				long tx2 = o2.getValue().tx;
				// Sorts by cnt descending, then by tx descending: (cnt 5, tx 1) comes before (cnt
				// 3, tx 50), which comes before (cnt 3, tx 10).
				return (cnt1 == cnt2) ? ((tx1 == tx2) ? 0 : (tx1 < tx2 ? 1 : -1)) : (cnt1 < cnt2 ? 1 : -1);
			}
		});
		DecimalFormat df = new DecimalFormat("0.###");
		// If the default-locale format of 1.1 contains a point, fields are separated by commas.
		// Where the decimal mark is a comma, they are separated by semicolons so the average stays
		// one field.
		String sp = (df.format(1.1).indexOf(".") >= 0) ? "," : ";";
		for (Iterator<Map.Entry<String,Stopwatch>> itr = lst.iterator(); itr.hasNext();) {
			Map.Entry<String, Stopwatch> kv = itr.next();
			Stopwatch s = kv.getValue();
			double d = s.cnt > 0 ? (double)s.tx/s.cnt : 0;
			out.println(df.format(d)+sp+s.tx+sp+s.cnt+sp+"\""+kv.getKey()+"\"");
		}
	}
	public static void dumpText(PrintWriter out) {
		List<Map.Entry<String, Stopwatch>> lst = new LinkedList<Map.Entry<String, Stopwatch>>(cold.entrySet());
		Collections.sort( lst, new Comparator<Map.Entry<String,Stopwatch>>() {
			@Override
			public int compare(Map.Entry<String, Stopwatch> o1, Map.Entry<String, Stopwatch> o2) {
				int cnt1 = o1.getValue().cnt;
				int cnt2 = o2.getValue().cnt;
				long tx1 = o1.getValue().tx;
				long tx2 = o2.getValue().tx;
				return (cnt1 == cnt2) ? ((tx1 == tx2) ? 0 : (tx1 < tx2 ? 1 : -1)) : (cnt1 < cnt2 ? 1 : -1);
			}
		});
		DecimalFormat df = new DecimalFormat("0.###");
		for (Iterator<Map.Entry<String,Stopwatch>> itr = lst.iterator(); itr.hasNext();) {
			Map.Entry<String, Stopwatch> kv = itr.next();
			Stopwatch s = kv.getValue();
			double d = s.cnt > 0 ? (double)s.tx/s.cnt : 0;
			// Each of the three numbers is padded with spaces to 20 characters, or followed by two
			// spaces when it is longer: 3.333 gets 15 spaces.
			String str = df.format(d); out.print(str); for (int i = str.length(), l=Math.max(20,str.length()+2); i < l; i++) out.print(' ');
			str = String.valueOf(s.tx); out.print(str); for (int i = str.length(), l=Math.max(20,str.length()+2); i < l; i++) out.print(' ');
			str = String.valueOf(s.cnt); out.print(str); for (int i = str.length(), l=Math.max(20,str.length()+2); i < l; i++) out.print(' ');
			out.println(kv.getKey());
		}
	}
	
	// Writes the CSV dump to stopwatch-MMddHHmmss.csv, with -id added when id is non-empty. The
	// file goes in a stopwatch directory under the working directory if one exists, otherwise in
	// java.io.tmpdir. It is opened in append mode, and any failure is dropped silently.
	public static void dump(String id) {
		if (isEnabled() == false) return;
		synchronized (cold) {
			PrintWriter out = null;
			try {
				SimpleDateFormat tmpfn = new SimpleDateFormat("MMddHHmmss");
				String filename;
				File f = new File("stopwatch");
				if (f.isDirectory()) {
					filename = new File(f, "stopwatch-"+tmpfn.format(new Date())+((id != null && id.length() > 0) ? "-"+id : "")+".csv").getCanonicalPath();
				} else {
					filename = new File(System.getProperty("java.io.tmpdir"), "stopwatch-"+tmpfn.format(new Date())+((id != null && id.length() > 0) ? "-"+id : "")+".csv").getPath();
				}
				log.error("DUMP STOPWATCH "+filename);
				out = new PrintWriter(new FileOutputStream(filename, true));
				dump(out);
			} catch (Exception e) {
			} finally {
				if (out != null) out.close();
			}
		}
	}
	// Works like dump(String) but writes the padded text form to a .txt file.
	public static void dumpText(String id) {
		if (isEnabled() == false) return;
		synchronized (cold) {
			PrintWriter out = null;
			try {
				SimpleDateFormat tmpfn = new SimpleDateFormat("MMddHHmmss");
				String filename;
				File f = new File("stopwatch");
				if (f.isDirectory()) {
					filename = new File(f, "stopwatch-"+tmpfn.format(new Date())+((id != null && id.length() > 0) ? "-"+id : "")+".txt").getCanonicalPath();
				} else {
					filename = new File(System.getProperty("java.io.tmpdir"), "stopwatch-"+tmpfn.format(new Date())+((id != null && id.length() > 0) ? "-"+id : "")+".txt").getPath();
				}
				log.error("DUMP STOPWATCH "+filename);
				out = new PrintWriter(new FileOutputStream(filename, true));
				dumpText(out);
			} catch (Exception e) {
			} finally {
				if (out != null) out.close();
			}
		}
	}
	// Unlike the named-file dumps, this overwrites f instead of appending.
	public static void dump(File f) {
		if (isEnabled() == false) return;
		synchronized (cold) {
			PrintWriter out = null;
			try {
				log.error("DUMP STOPWATCH "+f.getCanonicalPath());
				out = new PrintWriter(new FileOutputStream(f));
				dump(out);
			} catch (Exception e) {
			} finally {
				if (out != null) out.close();
			}
		}
	}
	// Collects the CSV dump in memory and logs it at info level under a STOPWATCH heading line.
	public static void logDump() {
		if (isEnabled() == false) return;
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		dump(pw);
		pw.close();
		log.info("STOPWATCH\n"+sw.toString());
	}
}
