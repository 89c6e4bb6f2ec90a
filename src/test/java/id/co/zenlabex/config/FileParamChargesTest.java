/*
 * Covers two screens. fileParam.do creates, filters, details and edits file ids, and offers a JSON
 * lookup of ids by prefix. charges.do edits the seeded charges row CH-1. There, the test checks
 * that a non-numeric charge value is refused and that a valid save reaches the CHARGES table along
 * with the user who made it.
 */
package id.co.zenlabex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class FileParamChargesTest {

	private Web.Browser admin() throws Exception {
		return new Web.Browser().login("admin", "admin");
	}

	@Test
	public void fileParamCreateRefusesDuplicatesAndListsDetailsEditsAndLoadsIdsAsJson() throws Exception {
		Web.Browser b = admin();
		b.post("fileParam.do", "action", "create_ok", "fileId", "FP-ONE");
		b.post("fileParam.do", "action", "create_ok", "fileId", "FP-TWO");
		// A repeated file id is refused with a message, and an empty one gets its own message.
		String page = b.post("fileParam.do", "action", "create_ok", "fileId", "FP-ONE");
		assertTrue(page, page.contains("This file id is already used."));
		page = b.post("fileParam.do", "action", "create_ok", "fileId", "");
		assertTrue(page, page.contains("File id is required."));
		// The name filter "TWO" matches part of the id and leaves out FP-ONE, and clear=true then
		// lists both again.
		page = b.get("fileParam.do?action=list&fileParam_name_filter=TWO");
		assertTrue(page, page.contains("FP-TWO"));
		assertFalse(page, page.contains("FP-ONE"));
		page = b.get("fileParam.do?action=list&clear=true");
		assertTrue(page, page.contains("FP-ONE") && page.contains("FP-TWO"));
		// The lookup returns a JSON array of the ids starting with "FP-", in the order shown. With
		// no match the body is empty rather than "[]".
		assertEquals("[\"FP-ONE\",\"FP-TWO\"]", b.get("fileParam.do?action=loadFileParamFileId&q=FP-").trim());
		assertEquals("", b.get("fileParam.do?action=loadFileParamFileId&q=nothing").trim());
		page = b.get("fileParam.do?action=detail&id=FP-TWO");
		assertTrue(page, page.contains("FP-TWO"));
		page = b.get("fileParam.do?action=edit_search&idFileParam=FP-ONE");
		assertTrue(page, page.contains("value=\"FP-ONE\""));
		page = b.post("fileParam.do", "action", "edit_ok", "id", "FP-ONE", "fileId", "FP-ONE");
		// b.url is the address the browser ended on, so a saved edit goes back to the list.
		assertTrue(b.url, b.url.contains("action=list"));
	}

	@Test
	public void chargesEditRefusesANonNumberAndSavesTheFiveCharges() throws Exception {
		// Opened first and used only at the end to read the saved row directly.
		Connection db = Web.db();
		// the seed's row
		Web.Browser b = admin();
		String page = b.get("charges.do?action=list&clear=true&charges_c1Name_filter=fe");
		assertTrue(page, page.contains("CH-1"));
		page = b.get("charges.do?action=edit_search&id_search=CH-1");
		assertTrue(page, page.contains("value=\"fee\""));
		page = b.get("charges.do?action=edit_search&id_search=none");
		assertTrue(page, page.contains("No charges have this id."));
		// Only charges 1 and 5 are posted. Index 7 is the value of c1Value, "abc", which must be
		// refused.
		String[] form = { "action", "edit_ok", "id", "CH-1", "c1Name", "fee", "c1Value", "abc", "c1Script", "",
				"c1Account", "", "c5Name", "tax", "c5Value", "2.5", "c5Script", "x*2", "c5Account", "100200" };
		page = b.post("charges.do", form);
		assertTrue(page, page.contains("Charge 1 value must be a number."));
		// Replaces "abc" with a number, so the same form now saves.
		form[7] = "1500";
		b.post("charges.do", form);
		ResultSet rs = db.createStatement().executeQuery("SELECT C1_VALUE, C5_NAME, C5_ACCOUNT, MODIFIED_BY FROM CHARGES WHERE ID = 'CH-1'");
		rs.next();
		// C1_VALUE is read as a BigDecimal, and its integer part must be 1500.
		assertEquals(1500, rs.getBigDecimal(1).intValue());
		assertEquals("tax", rs.getString(2));
		assertEquals("100200", rs.getString(3));
		// MODIFIED_BY records the logged-in user.
		assertEquals("admin", rs.getString(4));
		page = b.get("charges.do?action=detail&id=CH-1");
		assertTrue(page, page.contains("x*2"));
	}
}
