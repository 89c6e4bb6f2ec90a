/*
 * Builds a parser with two codexes through a form that each post carries forward, then saves it.
 * It then edits the parser to drop one codex, checking the PARSER_CODEX rows and the detail page
 * along the way.
 */
package id.co.zenlabex.config;

import static id.co.zenlabex.config.AdaptorTest.count;
import static id.co.zenlabex.config.AdaptorTest.post;
import static id.co.zenlabex.config.AdaptorTest.ts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import org.junit.Test;

public class ParserTest {

	@Test
	public void createWithCodexesDetailAndEditRemovingOne() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		// These fields are resent with every step of the create form, alongside that step's
		// action.
		String[] create = { "redirect", "create", "id", "prs-1" };
		String page = b.get("parser.do?action=create&clear=true");
		page = post(b, "parser.do", page, create, "action", "add_parserCodex", "idParserCodexes", "p1", "codex", "ISO8583");
		page = post(b, "parser.do", page, create, "action", "add_parserCodex", "idParserCodexes", "p2", "codex", "XML");
		post(b, "parser.do", page, create, "action", "create_ok");
		assertEquals(2, count("SELECT COUNT(*) FROM PARSER_CODEX WHERE PARSER_ID = 'prs-1'"));
		page = b.get("parser.do?action=newDetail&id=prs-1");
		assertTrue(page, page.contains("p1") && page.contains("XML") && page.contains("admin"));

		page = b.get("parser.do?action=edit_search&idSearch=prs-1");
		// Sequence 0 is the first codex, p1, so p2 must be the only one left after edit_ok.
		page = b.get("parser.do?action=delete_parserCodex&redirect=edit&sequence=0&ts=" + ts(page));
		post(b, "parser.do", page, new String[] { "redirect", "edit", "id", "prs-1" }, "action", "edit_ok");
		assertEquals(1, count("SELECT COUNT(*) FROM PARSER_CODEX WHERE PARSER_ID = 'prs-1' AND ID = 'p2'"));
		assertEquals(1, count("SELECT COUNT(*) FROM PARSER_CODEX WHERE PARSER_ID = 'prs-1'"));
	}
}
