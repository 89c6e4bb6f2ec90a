/*
 * Checks where ldapLogin.do redirects for right, wrong, empty and unknown credentials against a
 * stub LDAP server. location sends the form itself, as a GET query or a POST body, with redirects
 * turned off so the first Location header can be read.
 */
package id.co.zenlabex.log;

import static org.junit.Assert.assertTrue;

import id.co.zenlabex.stubs.LdapServer;
import id.co.zenlabex.test.Web;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

public class LdapLoginTest {

	/** Where ldapLogin.do sends a browser that has not signed in. */
	private String location(String method, String form) throws Exception {
		// Set on every call, before the request, so each login uses the stub server.
		System.setProperty("zenlabex.ldap.url", LdapServer.url());
		String target = Web.base() + "ldapLogin.do" + ("GET".equals(method) ? "?" + form : "");
		HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
		// Following redirects would hide the Location header of the first answer.
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod(method);
		if ("POST".equals(method)) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		// getResponseCode sends the request and waits for the answer before the header is read.
		c.getResponseCode();
		// A missing header becomes the text null, so the endsWith checks fail with a readable
		// message.
		return String.valueOf(c.getHeaderField("Location"));
	}

	@Test
	public void aRightPasswordGoesOnToLoginDo() throws Exception {
		String location = location("POST", "j_username=auditor&j_password=auditor");
		assertTrue(location, location.endsWith("/login.do"));
	}

	@Test
	public void aWrongOrEmptyPasswordOrAnUnfoundUserGoesBackToTheLoginPage() throws Exception {
		String location = location("GET", "j_username=auditor&j_password=wrong");
		assertTrue(location, location.endsWith("/login.jsp"));
		location = location("POST", "j_username=auditor&j_password=");
		assertTrue(location, location.endsWith("/login.jsp"));
		// visitor binds, but no entry has the account name visitor
		location = location("POST", "j_username=visitor&j_password=visitor");
		assertTrue(location, location.endsWith("/login.jsp"));
	}
}
