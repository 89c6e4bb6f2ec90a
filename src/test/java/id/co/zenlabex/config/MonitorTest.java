/*
 * Checks the monitoring screens against a MonitorServer started once for the whole class. Setup
 * registers two adaptors with one channel each and stores the port each registration returns as a
 * SERVER_PORT row. It also points the CONFIG_MONITORING_PORTS setting at the server's three status
 * ports. One test drives stop, start and kill through monitor.do and reads the status table; the
 * other reads the counters and a chart script. Both tests read the same static server, which the
 * class teardown closes.
 */
package id.co.zenlabex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.stubs.MonitorServer;
import id.co.zenlabex.test.Web;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MonitorTest {

	private static MonitorServer monitor;

	/** The monitor stand-in on free ports, and the settings and ServerPort rows that point at it. */
	@BeforeClass
	public static void startTheMonitorStandIn() throws Exception {
		new Web.Browser().login("admin", "admin");
		monitor = new MonitorServer(0, 0, 0);
		Connection db = Web.db();
		// MERGE with KEY updates the existing row on a rerun instead of adding another.
		PreparedStatement ps = db.prepareStatement("MERGE INTO SERVER_PORT (ADAPTOR_ID, PORT) KEY (ADAPTOR_ID) VALUES (?, ?)");
		for (String adaptor : new String[] { "ADP1", "ADP2" }) {
			// Rows are keyed monitor-ADP1 and monitor-ADP2; the stored value is whatever port
			// addAdaptor returns.
			ps.setString(1, "monitor-" + adaptor);
			ps.setInt(2, monitor.addAdaptor(adaptor, adaptor.equals("ADP1") ? 7001 : 7002, 0));
			ps.executeUpdate();
		}
		monitor.addChannel("ADP1", "corr-1", 5, 4);
		monitor.addChannel("ADP2", "corr-2", 3, 3);
		ps = db.prepareStatement("MERGE INTO APP_SETTING (CODE, SETTING_VALUE) KEY (CODE) VALUES ('CONFIG_MONITORING_PORTS', ?)");
		// The three status ports are joined by single spaces, e.g. "p0 p1 p2".
		ps.setString(1, monitor.getStatusPort(0) + " " + monitor.getStatusPort(1) + " " + monitor.getStatusPort(2));
		ps.executeUpdate();
		db.close();
	}

	@AfterClass
	public static void stopTheMonitorStandIn() {
		monitor.close();
	}

	@Test
	public void stopAnAdaptorAndSeeItOnTheNextRefreshThenKillAChannel() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		String page = b.get("monitor.do?action=monitor");
		// This matches raw HTML, so the port cell and the status cell must be adjacent with
		// nothing between them.
		assertTrue(page, page.contains("port 7001</td><td>started") && page.contains("port 7002</td><td>started"));
		assertTrue(page, page.contains("corr-1") && page.contains("corr-2") && page.contains("EG2"));
		// Stopping ADP1 must leave ADP2 started.
		page = b.get("monitor.do?action=stop&adaptorId=ADP1");
		assertTrue(page, page.contains("port 7001</td><td>stopped") && page.contains("port 7002</td><td>started"));
		page = b.get("monitor.do?action=start&adaptorId=ADP1");
		assertTrue(page, page.contains("port 7001</td><td>started"));
		page = b.get("monitor.do?action=kill&adaptorId=ADP1&correlId=corr-1");
		// Killing corr-1 on ADP1 removes that channel, while the other adaptor's channel stays
		// listed.
		assertFalse(page, page.contains("corr-1"));
		assertTrue(page, page.contains("corr-2"));
	}

	@Test
	public void countersAndTheChartScriptOfOne() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		String page = b.get("monitor.do?action=monitor_stats");
		assertTrue(page, page.contains("router/ADP1/in") && page.contains("router/ADP2/out"));
		// (?s) lets .* span lines. The series must start with a zero and hold exactly one nonzero
		// value, 5, among zeros.
		assertTrue(page, page.matches("(?s).*\\[0(,0)*,5(,0)*\\].*"));
		String script = b.get("monitor.do?action=loadStats&data=ROUTER/ADP2/OUT");
		// The script is one chart call. Its arguments are the path as sent, the label test, a
		// number, and a series holding a single 3 among zeros and commas.
		assertTrue(script, script.matches("chart\\(\"ROUTER/ADP2/OUT\", \"test\", \"\\d+\", \\[[0,]*3[0,]*\\]\\);"));
		// An empty data parameter returns an empty body.
		assertEquals("", b.get("monitor.do?action=loadStats&data="));
	}
}
