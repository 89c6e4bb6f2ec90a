/*
 * Seeds log metadata and eight log rows directly in the database once per class, then checks the
 * log screens. The list is filtered by a start time within the last hour, by type and by a
 * labelled value column. The detail page shows a correlation group's entries as text, Base64 or
 * decoded ISO8583 fields, and the raw download is checked too. Rows are told apart by their unique
 * SOURCE, which id() maps back to the generated ID. All rows but one share a request time ten
 * minutes ago; that one is three hours old, so it falls outside the filter.
 */
package id.co.zenlabex.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

public class DlogTest {
	/** An ISO8583 message of the shipped definition, then bytes that no field reads. */
	private static final String ISO = "0200" + "F000000000000000" + "16" + "4111111111111111" + "000000"
			+ "000000010000" + "123456" + "  BROKER TRAILER  ";
	/**
	 * Rounded down to whole seconds, so the stored timestamps carry no milliseconds.
	 */
	private static final long NOW = System.currentTimeMillis() / 1000 * 1000;
	private static Web.Browser browser;

	@BeforeClass
	public static void logRows() throws Exception {
		browser = new Web.Browser().login("admin", "admin");
		Connection c = Web.db();
		// the label types are read once, at the first list
		c.createStatement().executeUpdate("INSERT INTO DLOG_MD (TYPE, CODEX, C_1) VALUES ('rpg', NULL, 'Account'),"
				+ " ('*', NULL, NULL), ('ISO-BANK', 'ISO8583', 'Terminal'), ('ISO-LOST', 'NO-SUCH-CODEX', NULL)");
		// Ten minutes before NOW, well inside the one-hour window.
		long req = NOW - 10 * 60 * 1000;
		insert(c, "C-1", "rpg", "rpg-src", "R1", req, 1, "ACC-9", "hello text".getBytes(StandardCharsets.ISO_8859_1));
		insert(c, "C-1", "*", "bin-src", "B1", req, 2, null, new byte[] { 1, 2, 3 });
		insert(c, "C-1", "ISO-BANK", "iso-src", "0200", req, 3, "T-01", ISO.getBytes(StandardCharsets.ISO_8859_1));
		// Three hours old, so it falls outside lastHour's window, and its correlation id is shared
		// with no other row.
		insert(c, "C-OLD", "rpg", "old-src", "R0", NOW - 3 * 3600 * 1000, 1, null, new byte[0]);
		insert(c, "C-2", "ISO-BANK", "text-src", "TEXT:1", req, 1, null, "plain words".getBytes(StandardCharsets.ISO_8859_1));
		insert(c, "C-2", "ISO-BANK", "iso2-src", "0210", req, 2, null, ISO.getBytes(StandardCharsets.ISO_8859_1));
		insert(c, "C-2", "ISO-LOST", "lost-src", "L1", req, 3, null, new byte[] { 1, 2, 3 });
		// A row with a null CODE, which is still expected in its group's detail page.
		insert(c, "C-2", "ISO-BANK", "nocode-src", null, req, 4, null, ISO.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static void insert(Connection c, String corellationId, String type, String source, String code, long req,
			int second, String v1, byte[] raw) throws Exception {
		// DIR is fixed to 'IN'. TIMESTAMP is the request time plus second seconds; for example,
		// second 3 gives req + 3000 ms, so each entry of a group has a distinct time.
		PreparedStatement st = c.prepareStatement("INSERT INTO DLOG (TYPE_DMD, DIR, SOURCE, CODE, REQTIMESTAMP, TIMESTAMP,"
				+ " CORELLATION_ID, V_1, RAW) VALUES (?, 'IN', ?, ?, ?, ?, ?, ?, ?)");
		st.setString(1, type);
		st.setString(2, source);
		st.setString(3, code);
		st.setTimestamp(4, new Timestamp(req));
		st.setTimestamp(5, new Timestamp(req + second * 1000));
		st.setString(6, corellationId);
		st.setString(7, v1);
		st.setBytes(8, raw);
		st.executeUpdate();
	}

	/**
	 * The source must match a row, and the first match's ID is returned.
	 */
	private static String id(String source) throws Exception {
		ResultSet rs = Web.db().createStatement().executeQuery("SELECT ID FROM DLOG WHERE SOURCE = '" + source + "'");
		rs.next();
		return rs.getString(1);
	}

	/** The list from one hour ago: the time of day counts, not only the date. */
	private static String lastHour(String more) throws Exception {
		// The filter takes date, hour and minute as separate parameters. With NOW at 14:30 the
		// request sends today's date, hour 13 and minute 30, which admits rows at 14:20 and drops
		// the one at 11:30.
		Calendar from = Calendar.getInstance();
		from.setTimeInMillis(NOW - 3600 * 1000);
		return browser.get("dlog.do?action=list&clear=true&dlog_timestamp_start_filter="
				+ new SimpleDateFormat("dd/MM/yyyy").format(from.getTime()) + "&dlog_timestamp_hour_start_filter="
				+ from.get(Calendar.HOUR_OF_DAY) + "&dlog_timestamp_minute_start_filter=" + from.get(Calendar.MINUTE)
				+ more);
	}

	@Test
	public void listFiltersByTimeTypeAndLabelledValue() throws Exception {
		String page = lastHour("");
		assertTrue(page, page.contains("rpg-src") && page.contains("bin-src") && page.contains("iso-src"));
		assertFalse(page, page.contains("old-src"));
		// v_1 is the label id the metadata gives ISO-BANK's C_1 column, and %3D is "=", so only
		// the row whose V_1 is T-01 matches.
		page = lastHour("&dlog_type_filter=ISO-BANK&dlogMd_label_filter=v_1&dlogMd_sma=%3D&dlog_value_filter=T-01");
		assertTrue(page, page.contains("iso-src"));
		assertFalse(page, page.contains("iso2-src") || page.contains("rpg-src"));
		// "!%3D" is "!=". With no type filter, rpg-src passes while iso-src, the row holding T-01,
		// is dropped.
		page = lastHour("&dlogMd_label_filter=v_1&dlogMd_sma=!%3D&dlog_value_filter=T-01");
		assertTrue(page, page.contains("rpg-src") && !page.contains("iso-src"));
		// getCList returns a type's labelled columns as JSON, so C_1 labelled 'Terminal' comes
		// back with id v_1.
		assertEquals("[{\"name\":\"Terminal\",\"id\":\"v_1\"}]", browser.get("dlog.do?action=getCList&type=ISO-BANK"));
	}

	@Test
	public void detailShowsTheGroupAsTextBase64AndDecodedFields() throws Exception {
		// Opening one entry shows its whole correlation group. iso-src's page carries rpg-src's
		// text, "AQID" as the Base64 of bin-src's bytes {1, 2, 3}, and the decoded ISO fields.
		String page = browser.get("dlog.do?action=detail&id=" + id("iso-src"));
		assertTrue(page, page.contains("hello text") && page.contains("Account") && page.contains("ACC-9"));
		assertTrue(page, page.contains("AQID"));
		assertTrue(page, page.contains("Terminal") && page.contains("4111111111111111")
				&& page.contains("000000010000") && page.contains("Broker Log") && page.contains(">BROKER TRAILER<"));
		String raw = browser.get("dlog.do?action=doLoadRaw&id=" + id("bin-src"));
		// doLoadRaw returns the Base64 of RAW wrapped in dlog and raw elements.
		assertEquals("<dlog><raw>AQID</raw></dlog>", raw);
		assertEquals(Base64.getEncoder().encodeToString(ISO.getBytes(StandardCharsets.ISO_8859_1)),
				browser.get("dlog.do?action=doLoadRaw&id=" + id("iso-src")).replaceAll("</?(dlog|raw)>", ""));
	}

	@Test
	public void eachEntryOfTheGroupIsShownByItsOwnCodeAndAnUnknownCodexAsBase64() throws Exception {
		// C-2's group mixes a text code, ISO messages, an unknown codex and a null code. rpg-src
		// belongs to C-1, so it must be absent.
		String page = browser.get("dlog.do?action=detail&id=" + id("text-src"));
		assertTrue(page, page.contains("plain words"));
		assertTrue(page, page.contains("Processing Code") && page.contains("4111111111111111"));
		assertTrue(page, page.contains("lost-src") && page.contains("AQID"));
		assertTrue(page, page.contains("nocode-src"));
		assertFalse(page, page.contains("rpg-src"));
	}
}
