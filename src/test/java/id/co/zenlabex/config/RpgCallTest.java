/*
 * Creates a host, then an rpgCall on it with three arguments added one post at a time. It checks
 * the arguments' numbering in RPG_CALL_ARG before and after an edit removes the first one. The
 * call array holds the fields resent with every step and is changed in place for the edit.
 */
package id.co.zenlabex.config;

import static id.co.zenlabex.config.AdaptorTest.count;
import static id.co.zenlabex.config.AdaptorTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import org.junit.Test;

public class RpgCallTest {

	@Test
	public void createWithThreeArgumentsDetailAndEdit() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		// The call form offers existing hosts, so this host must exist before the new form loads.
		b.post("host.do", "action", "create_ok", "id", "as400-rpg", "host", "127.0.0.1", "username", "u", "password",
				"p", "context", "");
		// Index 1 holds the redirect value and index 9 the timeout; both are changed for the edit
		// below.
		String[] call = { "redirect", "create", "id", "rpg-1", "cmd", "CALL PGM1", "host", "as400-rpg", "timeout", "30" };
		String page = b.get("rpgCall.do?action=new");
		assertTrue(page, page.contains("as400-rpg"));
		for (String arg : new String[] { "ACCOUNT", "AMOUNT", "RESULT" }) {
			page = post(b, "rpgCall.do", page, call, "action", "add_rpgCallArg", "name", arg, "type", "CHAR", "length", "10");
		}
		post(b, "rpgCall.do", page, call, "action", "create_ok");
		assertEquals(3, count("SELECT COUNT(*) FROM RPG_CALL_ARG WHERE RPG_CALL_ID = 'rpg-1'"));
		// SEQ counts from 1, so the third argument added, RESULT, gets 3.
		assertEquals(1, count("SELECT COUNT(*) FROM RPG_CALL_ARG WHERE RPG_CALL_ID = 'rpg-1' AND SEQ = 3 AND NAME = 'RESULT'"));
		page = b.get("rpgCall.do?action=newDetail&id=rpg-1");
		assertTrue(page, page.contains("CALL PGM1") && page.contains("AMOUNT") && page.contains("127.0.0.1"));

		page = b.get("rpgCall.do?action=edit_search&idSearch=rpg-1");
		assertTrue(page, page.contains("<option value=\"as400-rpg\" selected=\"selected\">"));
		// Sets the redirect back to edit and raises the timeout from 30 to 45.
		call[1] = "edit";
		call[9] = "45";
		// delete the first argument, then save
		page = b.get("rpgCall.do?action=delete_rpgCallArg&redirect=edit&sequence=0&ts=" + AdaptorTest.ts(page));
		// The host option must still be on the page after the delete round trip.
		assertTrue(page, page.contains("<option value=\"as400-rpg\""));
		post(b, "rpgCall.do", page, call, "action", "edit_ok");
		assertEquals(1, count("SELECT COUNT(*) FROM RPG_CALL WHERE ID = 'rpg-1' AND TIMEOUT = 45"));
		assertEquals(2, count("SELECT COUNT(*) FROM RPG_CALL_ARG WHERE RPG_CALL_ID = 'rpg-1'"));
		// With ACCOUNT gone the numbering closes up, so RESULT moves from SEQ 3 to SEQ 2.
		assertEquals(1, count("SELECT COUNT(*) FROM RPG_CALL_ARG WHERE RPG_CALL_ID = 'rpg-1' AND SEQ = 2 AND NAME = 'RESULT'"));
		page = b.get("rpgCall.do?action=newDetail&id=rpg-1");
		assertTrue(page, page.contains("AMOUNT") && !page.contains("ACCOUNT"));
	}
}
