/*
 * Tests the library's tools one by one. LogDBDriver is reached through a "jdbc:log:" URL that
 * names a wrapped driver; it logs calls to the LOGDB logger and counts unclosed JDBC objects in a
 * text report. The other tests cover LogProxy's reflection proxy, Stopwatch's labelled timings and
 * dumps, ParallelProc's task pool, ObjectGZipInputStream's length-prefixed chunks, and UtilAnt's
 * CSV splitting and table loading. Every logger level or appender a test changes is restored in a
 * finally block.
 */
package id.co.zenlabex.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import groovy.lang.Closure;
import groovy.util.AntBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/** The library's helpers: logging JDBC driver, Stopwatch, ParallelProc, ObjectGZipInputStream, UtilAnt. */
public class LibraryToolsTest {

	@Test
	public void logDriverRunsLogsAndReportsLeaksAndPassesSqlErrorsOn() throws Exception {
		// Loading the class lets a JDBC driver register itself with DriverManager before the
		// jdbc:log: URL is used.
		Class.forName(LogDBDriver.class.getName());
		// Collects LOGDB output in memory at TRACE. Additivity is off, so these lines do not also
		// reach parent appenders.
		StringWriter logged = new StringWriter();
		Logger logdb = Logger.getLogger("LOGDB");
		WriterAppender appender = new WriterAppender(new SimpleLayout(), logged);
		logdb.addAppender(appender);
		logdb.setLevel(Level.TRACE);
		logdb.setAdditivity(false);
		try {
			// The report counts unclosed objects across the whole JVM, so the test compares
			// against a baseline taken first.
			int unclosed = unclosed();
			// The URL names the wrapped driver class and then the rest of the target URL. nanoTime
			// gives each run a fresh in-memory database.
			Connection conn = DriverManager.getConnection("jdbc:log:org.h2.Driver:h2:mem:logdb" + System.nanoTime(), "sa", "");
			Statement st = conn.createStatement();
			st.execute("CREATE TABLE t (id INT)");
			assertEquals(1, st.executeUpdate("INSERT INTO t VALUES (1)"));
			assertTrue(logged.toString(), logged.toString().contains("executeUpdate"));
			// The open connection and the open statement add two to the baseline.
			assertEquals(LogDBDriver.report(), unclosed + 2, unclosed());
			// Each unclosed object is listed with its interface and the place it was created (" at
			// ").
			assertTrue(LogDBDriver.report(), LogDBDriver.report().contains(": java.sql.Statement at "));
			try {
				// A bad column must reach the caller as the wrapped driver's own SQLException,
				// with its message and SQLState 42S22 (column not found) unchanged.
				st.executeQuery("SELECT nothing FROM t");
				fail();
			} catch (SQLException ex) {
				assertTrue(ex.getMessage(), ex.getMessage().contains("nothing"));
				assertEquals("42S22", ex.getSQLState());
			}
			st.close();
			conn.close();
			// Closing the statement and the connection brings the count back to the baseline.
			assertEquals(LogDBDriver.report(), unclosed, unclosed());
		} finally {
			logdb.removeAppender(appender);
			logdb.setLevel(null);
			logdb.setAdditivity(true);
		}
		Logger proxy = Logger.getLogger("PROXY");
		proxy.setLevel(Level.TRACE);
		// The connection is wrapped in a java.lang.reflect.Proxy. The catch below expects a
		// failing call to throw the original SQLException, not a wrapper.
		try (Connection conn = (Connection) LogProxy.proxyMe(DriverManager.getConnection("jdbc:h2:mem:", "sa", ""))) {
			assertTrue(java.lang.reflect.Proxy.isProxyClass(conn.getClass()));
			conn.createStatement().executeQuery("SELECT nothing");
			fail();
		} catch (SQLException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("nothing"));
			assertEquals("42S22", ex.getSQLState());
		} finally {
			proxy.setLevel(null);
		}
	}

	/** The count of unclosed objects in LogDBDriver's report. */
	private static int unclosed() {
		// Parses "Unclosed object: N" from the report. If the line is missing, group(1) throws an
		// IllegalStateException.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("Unclosed object: (\\d+)").matcher(LogDBDriver.report());
		m.find();
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void stopwatchTotalsLabelsAndDumpsThem() throws Exception {
		Logger log = Logger.getLogger(Stopwatch.class);
		log.setLevel(Level.TRACE);
		try {
			// Clears totals left by earlier runs, so the dump holds only the two labels made here.
			Stopwatch.reset();
			// ${1} is filled from the first argument, so this timing is labelled "work a".
			Stopwatch a = Stopwatch.start("work ${1}", "a");
			Thread.sleep(20);
			a.stop();
			// Allows some slack below the 20 ms sleep.
			assertTrue(String.valueOf(a.getTime()), a.getTime() >= 15);
			Stopwatch.start("work ${1}", "b").stop();
			Stopwatch.start("work ${1}", "b").stop();
			StringWriter sw = new StringWriter();
			Stopwatch.dump(new PrintWriter(sw, true));
			// One line per label. "work b" ran twice and "work a" once, and each line ends with
			// that count and the quoted label. The expected order puts "work b" first.
			String[] lines = sw.toString().trim().split("\\r?\\n");
			assertEquals(2, lines.length);
			assertTrue(lines[0], lines[0].endsWith(",2,\"work b\""));
			assertTrue(lines[1], lines[1].endsWith(",1,\"work a\""));
			String id = "t" + System.nanoTime();
			// Writes a file named stopwatch-…-<id>.txt in the temp directory. The unique id makes
			// the file found below the one this run wrote, and the test deletes it afterwards.
			Stopwatch.dumpText(id);
			File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("stopwatch-") && n.endsWith("-" + id + ".txt"));
			assertEquals(1, files.length);
			assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("work a"));
			files[0].delete();
		} finally {
			log.setLevel(null);
			Stopwatch.reset();
		}
	}

	@Test
	public void parallelProcRunsAllTasksAndPassesOnTheFirstFailure() throws Exception {
		final AtomicInteger done = new AtomicInteger();
		// Three workers run six tasks. The count is read after exec, so exec returns only once
		// every task has run.
		ParallelProc pp = new ParallelProc(3);
		for (int i = 0; i < 6; i++)
			pp.add(new ParallelProc.Proc() {
				public void exec() throws Exception {
					done.incrementAndGet();
				}
			});
		pp.exec();
		assertEquals(6, done.get());
		// One task fails at once while the other sleeps 200 ms. exec must throw the failing task's
		// own IOException, with the same type and message.
		pp = new ParallelProc(2);
		pp.add(new ParallelProc.Proc() {
			public void exec() throws Exception {
				throw new IOException("task failed");
			}
		});
		pp.add(new ParallelProc.Proc() {
			public void exec() throws Exception {
				Thread.sleep(200);
			}
		});
		try {
			pp.exec();
			fail();
		} catch (IOException ex) {
			assertEquals("task failed", ex.getMessage());
		}
	}

	@Test
	public void objectGZipInputStreamReadsLengthPrefixedChunks() throws Exception {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(all);
		// Two chunks, holding two objects and one object. Each chunk is written as a 4-byte
		// big-endian length followed by that many bytes of a GZIP-compressed Java serialization
		// stream.
		for (Object[] chunk : new Object[][] { { "one", 2 }, { "three" } }) {
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			try (ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(gz))) {
				for (Object o : chunk)
					oos.writeObject(o);
			}
			// The size is read after try-with-resources has closed the GZIP stream, which writes
			// its trailer, so the length covers the whole chunk.
			out.writeInt(gz.size());
			gz.writeTo(out);
		}
		ObjectGZipInputStream in = new ObjectGZipInputStream(new ByteArrayInputStream(all.toByteArray()));
		// Reading passes from the first chunk into the second without any call from the caller.
		assertEquals("one", in.readObject());
		assertEquals(2, in.readObject());
		assertEquals("three", in.readObject());
		try {
			// Reading past the last chunk throws an IOException with the message "EOF (0)" instead
			// of returning null.
			in.readObject();
			fail();
		} catch (IOException ex) {
			assertEquals("EOF (0)", ex.getMessage());
		}
		in.close();
	}

	@Test
	public void utilAntSplitsCsvAndLoadsItIntoATable() throws Exception {
		final List<String> rows = new ArrayList<String>();
		UtilAnt.csvSplit("a;\"b;c\"\n\"say \"\"hi\"\"\";d", ";", new Closure<Object>(null) {
			public Object doCall(Object fields, Object line) {
				rows.add(line + ":" + String.join("|", (String[]) fields));
				return null;
			}
		});
		assertEquals("[1:a|b;c, 2:say \"hi\"|d]", rows.toString());

		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while connections open and close,
		// so the table created here is still there for the load.
		String url = "jdbc:h2:mem:antdb" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		try (Connection conn = DriverManager.getConnection(url, "sa", "")) {
			conn.createStatement().execute("CREATE TABLE people (id INT, name VARCHAR(20))");
			File csv = File.createTempFile("people", ".csv");
			// A header row, then two data rows. The second name is quoted because it contains the
			// comma separator.
			Files.write(csv.toPath(), "id,name\n1,Ani\n2,\"Budi, Jr\"\n".getBytes(StandardCharsets.UTF_8));
			AntBuilder ant = new AntBuilder();
			// The connection settings are set under the prefix "t", the same prefix passed to
			// loadData.
			ant.getAntProject().setProperty("t.db.driver", "org.h2.Driver");
			ant.getAntProject().setProperty("t.db.url", url);
			ant.getAntProject().setProperty("t.db.user", "sa");
			ant.getAntProject().setProperty("t.db.password", "");
			UtilAnt.loadData(ant, "t", "people", csv);
			csv.delete();
			// Read back ordered by id, so the names must match the CSV's row order, with the
			// quoted comma kept inside the value.
			ResultSet rs = conn.createStatement().executeQuery("SELECT name FROM people ORDER BY id");
			List<String> names = new ArrayList<String>();
			while (rs.next())
				names.add(rs.getString(1));
			assertArrayEquals(new String[] { "Ani", "Budi, Jr" }, names.toArray());
		}
	}
}
