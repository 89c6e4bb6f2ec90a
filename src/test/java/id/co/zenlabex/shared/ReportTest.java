/*
 * Runs Report.generateReport end to end against a temporary WEB-INF folder holding a valid and a
 * malformed jrxml, with the servlet request, response and context replaced by dynamic proxies. The
 * response proxy records headers into a map and the output stream into a byte buffer, and both
 * persist across calls so each assertion reads the latest report. One test checks PDF and XLS
 * output, then the error message keys for a missing, an unparseable and an empty report name.
 */
package id.co.zenlabex.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.Test;

/**
 * shared.Report.generateReport over a jrxml of the test's own, with the web app's report.properties;
 * the servlet objects are small stand-ins that keep what the report writes.
 */
public class ReportTest {

	/**
	 * Holds the last value given per header name; entries are never cleared between generate
	 * calls, so later reports overwrite earlier ones.
	 */
	private final Map<String, String> headers = new HashMap<String, String>();
	/**
	 * Accumulates every byte the report writes across calls until reset, which is why the test
	 * resets it before the XLS run.
	 */
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();
	/**
	 * Set by each generate call so the XLS assertion can rebuild the expected SUBREPORT_DIR from
	 * the latest temporary folder.
	 */
	private File webInf;

	/**
	 * Dispatches purely on method name, whatever the interface, so any method not handled here
	 * returns null.
	 */
	private <T> T proxy(Class<T> type, final File webInf) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) throws Throwable {
				String n = m.getName();
				if (n.equals("getRealPath")) {
					return webInf.getCanonicalPath(); // as Jetty answers: no separator at the end
				} else if (n.equals("getResourceAsStream")) {
					// The requested path is appended without adding a separator, so a path such as
					// "/x" resolves to src/main/webapp/x.
					return new FileInputStream(System.getProperty("webapp.dir", "src/main/webapp") + args[0]);
				} else if (n.equals("setHeader") || n.equals("setContentType")) {
					// setHeader(name, value) stores value under name; setContentType(type) has one
					// argument, so it is stored under "Content-Type".
					headers.put(args.length > 1 ? (String) args[0] : "Content-Type", (String) args[args.length - 1]);
				} else if (n.equals("getOutputStream")) {
					return new ServletOutputStream() {
						public void write(int b) {
							body.write(b);
						}

						public boolean isReady() {
							return true;
						}

						public void setWriteListener(WriteListener l) {
						}
					};
				}
				return null;
			}
		}));
	}

	private ActionMessages generate(String name, String type) throws Exception {
		// A fresh directory per call keeps each report's files apart.
		File webInf = Files.createTempDirectory("webinf").toFile();
		new File(webInf, "jrxml").mkdir();
		// the report prints its SUBREPORT_DIR after the title
		String jrxml = id.co.zenlabex.ePayment.ReportTest.JRXML.replace("width=\"300\"", "width=\"555\"")
				.replace("<queryString>", "<parameter name=\"SUBREPORT_DIR\" class=\"java.lang.String\"/>\n<queryString>")
				.replace("$F{TITLE}", "$F{TITLE} + \" \" + $P{SUBREPORT_DIR}");
		Files.write(new File(webInf, "jrxml/billers.jrxml").toPath(), jrxml.getBytes(StandardCharsets.UTF_8));
		// Only an unclosed root element, so loading it fails and yields the "failed" message.
		Files.write(new File(webInf, "jrxml/broken.jrxml").toPath(), "<jasperReport>".getBytes(StandardCharsets.UTF_8));
		this.webInf = webInf;
		Report report = new Report();
		report.setReportName(name);
		report.setReportType(type);
		ActionMessages errors = new ActionMessages();
		report.generateReport(new HashMap(), proxy(HttpServletRequest.class, webInf),
				proxy(HttpServletResponse.class, webInf), proxy(ServletContext.class, webInf), errors);
		return errors;
	}

	@Test
	public void pdfAndXlsOfAJrxmlAndTheMessagesOfAMissingOrBrokenOne() throws Exception {
		assertTrue(generate("billers", "PDF").isEmpty());
		assertEquals("application/pdf", headers.get("Content-Type"));
		// The name must be the report name, an underscore and exactly six digits, e.g.
		// billers_123456.pdf.
		assertTrue(headers.get("Content-Disposition").matches("attachment;filename=\"billers_\\d{6}\\.pdf\""));
		assertTrue(new String(body.toByteArray(), 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-"));
		body.reset();
		assertTrue(generate("billers", "XLS").isEmpty());
		assertEquals("application/xls", headers.get("Content-Type"));
		byte[] xls = body.toByteArray();
		assertEquals((byte) 0xD0, xls[0]); // an OLE2 (BIFF) workbook
		// getRealPath answers without a trailing separator, so this expected text shows the report
		// added "/jrxml/" itself.
		assertTrue(new String(xls, StandardCharsets.ISO_8859_1).contains("BILLER-REPORT-OK " + webInf.getCanonicalPath() + "/jrxml/"));
		Iterator<?> missing = generate("nosuchreport", "PDF").get();
		assertEquals("error.generateReport.fileNotFound", ((ActionMessage) missing.next()).getKey());
		Iterator<?> failed = generate("broken", "PDF").get();
		assertEquals("error.generateReport.failed", ((ActionMessage) failed.next()).getKey());
		// An empty name is expected to produce the unknownReport key rather than fileNotFound.
		Iterator<?> unnamed = generate("", "PDF").get();
		assertEquals("error.generateReport.unknownReport", ((ActionMessage) unnamed.next()).getKey());
	}
}
