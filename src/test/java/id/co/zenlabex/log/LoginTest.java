/*
 * Checks sign-in through the container's form login: the menu built from admin's roles, the
 * refusal of the host screen for a user without that role, the error page after a wrong password,
 * and that logout ends the session.
 */
package id.co.zenlabex.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import org.junit.Test;

public class LoginTest {

	@Test
	public void signInBuildsTheMenuOfTheUsersRoles() throws Exception {
		String page = new Web.Browser().login("admin", "admin").get("login.do");
		assertTrue(page, page.contains("Middleware configuration"));
		assertTrue(page, page.contains("host.do"));
	}

	@Test
	public void aUserWithoutTheRoleGetsNoHostScreen() throws Exception {
		Web.Browser b = new Web.Browser().login("operator", "operator");
		String page = b.get("login.do");
		assertFalse(page, page.contains("host.do"));
		page = b.get("host.do?action=list");
		assertTrue(page, page.contains("have access"));
	}

	@Test
	public void aWrongPasswordShowsTheErrorPage() throws Exception {
		Web.Browser b = new Web.Browser();
		// The login page is fetched first, so a session exists before the credentials are posted
		// to j_security_check.
		b.get("login.do");
		String page = b.post("j_security_check", "j_username", "admin", "j_password", "wrong");
		assertTrue(page, page.contains("Sign-in failed"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		b.get("login.do?action=logout");
		String page = b.get("host.do?action=list");
		// With the session gone, the protected list returns the sign-in form instead of the data.
		assertTrue(page, page.contains("j_security_check"));
	}
}
