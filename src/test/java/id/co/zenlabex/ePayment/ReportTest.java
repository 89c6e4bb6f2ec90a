/*
 * Drives the report-template screen with multipart uploads. A report is created from a small JRXML
 * template, duplicate and missing-file errors are checked, and the stored bytes are downloaded and
 * compared. Then an edit without a file, deactivation, and status and name filtering are verified.
 * postFile builds the multipart body by hand and reuses the browser's session cookie, read by
 * reflection, so every request shares one login; read drains a stream into bytes.
 */
package id.co.zenlabex.ePayment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** report.do: the report templates (.jrxml) kept in the database. */
public class ReportTest {
	/**
	 * The query selects one constant as TITLE and the detail band prints that field, so the
	 * template needs no table.
	 */
	public static final String JRXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\" name=\"test\" pageWidth=\"595\""
			+ " pageHeight=\"842\" columnWidth=\"555\" leftMargin=\"20\" rightMargin=\"20\" topMargin=\"20\" bottomMargin=\"20\">\n"
			+ "<queryString><![CDATA[SELECT 'BILLER-REPORT-OK' AS TITLE]]></queryString>\n"
			+ "<field name=\"TITLE\" class=\"java.lang.String\"/>\n"
			+ "<detail><band height=\"20\"><textField><reportElement x=\"0\" y=\"0\" width=\"300\" height=\"20\"/>"
			+ "<textFieldExpression><![CDATA[$F{TITLE}]]></textFieldExpression></textField></band></detail>\n"
			+ "</jasperReport>\n";

	/** Posts a multipart form with one file, as the browser's create and edit pages do. */
	static String postFile(Web.Browser b, String file, byte[] content, String... pairs) throws Exception {
		// The cookie field of Web.Browser is private, so reflection exposes it, and the raw
		// connection then carries the same session as b's ordinary requests.
		Field cookie = Web.Browser.class.getDeclaredField("cookie");
		cookie.setAccessible(true);
		// nanoTime gives a boundary that is unlikely to occur inside the uploaded content.
		String boundary = "----zenlabex" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// pairs alternates names and values, so an odd length throws at pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pairs[i] + "\"\r\n\r\n"
					+ pairs[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The file part always follows the plain fields, under the field name uploadFile. An empty
		// file name with empty content models a form submitted with no file chosen.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploadFile\"; filename=\"" + file
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(content);
		// The closing delimiter is the boundary followed by two dashes.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL(Web.base() + "report.do").openConnection();
		// Redirects are not followed, so a redirect after a save can be resolved against
		// Web.base() and fetched through b with its session.
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setRequestProperty("Cookie", (String) cookie.get(b));
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		String location = c.getHeaderField("Location");
		if (location != null) {
			// A relative Location is resolved against the base URL before being fetched.
			return b.get(new URL(new URL(Web.base()), location).toString());
		}
		return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Copies until read returns a count of zero or less, then closes the stream.
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	@Test
	public void uploadDownloadEditAndStatus() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		b.post("billerCategory.do", "action", "create_ok", "code", "RPCAT", "name", "Reports category");
		assertTrue(b.get("report.do?action=create").contains("enctype=\"multipart/form-data\""));
		byte[] jrxml = JRXML.getBytes(StandardCharsets.UTF_8);
		String page = postFile(b, "daily.jrxml", jrxml, "action", "create_ok", "code", "rp1", "report", "Daily",
				"filter", "DATE", "billerCode", "RPCAT");
		// The code sent as "rp1" is expected back upper-cased as RP1.
		assertTrue(page, page.contains("RP1") && page.contains("Daily") && page.contains("daily"));
		// a failed create shows the form again with what was typed
		page = postFile(b, "other.jrxml", jrxml, "action", "create_ok", "code", "RP1", "report", "Kept name",
				"filter", "DATE", "billerCode", "RPCAT");
		assertTrue(page, page.contains("This report code is already used.") && page.contains("value=\"Kept name\""));
		page = postFile(b, "", new byte[0], "action", "create_ok", "code", "RP2", "report", "No file", "filter",
				"DATE", "billerCode", "RPCAT");
		assertTrue(page, page.contains("Upload the report's .jrxml file."));
		// the stored template comes back under its file name
		HttpURLConnection c = (HttpURLConnection) new URL(Web.base() + "report.do?action=downloadJasper&code=RP1")
				.openConnection();
		Field cookie = Web.Browser.class.getDeclaredField("cookie");
		cookie.setAccessible(true);
		c.setRequestProperty("Cookie", (String) cookie.get(b));
		// The download names the file as it was first uploaded, and its body must equal the
		// uploaded bytes exactly.
		assertEquals("attachment; filename=\"daily.jrxml\"", c.getHeaderField("Content-disposition"));
		assertArrayEquals(jrxml, read(c.getInputStream()));
		page = b.get("report.do?action=detail&code=RP1");
		assertTrue(page, page.contains("Date range") && page.contains("Reports category"));
		// edit without a new file keeps the template
		assertTrue(b.get("report.do?action=edit_search&reportCode=RP1").contains("value=\"Daily\""));
		page = postFile(b, "", new byte[0], "action", "edit_ok", "code", "RP1", "report", "Daily sales", "filter",
				"DATE", "billerCode", "RPCAT");
		// The edit sends an empty file part, yet the page still shows the earlier file name, so
		// the stored template is kept.
		assertTrue(page, page.contains("Daily sales") && page.contains("daily"));
		b.get("report.do?action=update_status&code=RP1&status=INACTIVE");
		page = b.get("report.do?action=list&clear=true");
		// After deactivation the default list omits the report. It appears again only when
		// filtering on INACTIVE, here combined with a name fragment.
		assertTrue(page, !page.contains("Daily sales"));
		page = b.get("report.do?action=list&report_status=INACTIVE&report_name_filter=sales");
		assertTrue(page, page.contains("Daily sales"));
	}
}
