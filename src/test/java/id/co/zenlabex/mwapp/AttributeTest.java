/*
 * Checks the attribute screen as a signed-in admin: duplicate names, detail and edit, the required
 * type, and paging of the list. Several checks read ATTRIBUTE directly to see what was stored.
 * Each test posts its own rows with distinct names and type values, so lists filtered by type see
 * only those rows.
 */
package id.co.zenlabex.mwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.ResultSet;

import org.junit.Test;

public class AttributeTest {

	private Web.Browser admin() throws Exception {
		return new Web.Browser().login("admin", "admin");
	}

	@Test
	public void addingANameTwiceShowsTheDuplicateMessage() throws Exception {
		Web.Browser b = admin();
		// The name is sent as " colour " and found later as COLOUR, so it is trimmed and
		// upper-cased before saving. The empty description is stored as NULL.
		b.post("attribute.do", "action", "create_ok", "name", " colour ", "type", "COLOUR_TYPE", "description", "");
		String page = b.get("attribute.do?action=list&clear=true&attribute_type_filter=COLOUR_TYPE");
		assertTrue(page, page.contains("COLOUR"));
		// The same name in another case and with another type is refused, and the first row stays
		// unchanged.
		page = b.post("attribute.do", "action", "create_ok", "name", "colour", "type", "OTHER", "description", "x");
		assertTrue(page, page.contains("This name is already used."));
		ResultSet rs = Web.db().createStatement()
				.executeQuery("SELECT TYPE, DESCRIPTION FROM ATTRIBUTE WHERE NAME = 'COLOUR'");
		assertTrue(rs.next());
		assertEquals("COLOUR_TYPE", rs.getString(1));
		assertNull(rs.getString(2));
		assertFalse(rs.next());
	}

	@Test
	public void detailAndEditByNameAndAnEmptyTypeIsRefused() throws Exception {
		Web.Browser b = admin();
		b.post("attribute.do", "action", "create_ok", "name", "SHAPE", "type", "SHAPE_TYPE", "description", "round");
		ResultSet rs = Web.db().createStatement().executeQuery("SELECT ID FROM ATTRIBUTE WHERE NAME = 'SHAPE'");
		rs.next();
		String id = rs.getString(1);
		String page = b.get("attribute.do?action=detail&id=" + id);
		assertTrue(page, page.contains("SHAPE_TYPE") && page.contains("round"));
		page = b.get("attribute.do?action=edit_search&nameSearch=SHAPE");
		assertTrue(page, page.contains("value=\"round\""));
		b.post("attribute.do", "action", "edit_ok", "id", id, "name", "SHAPE", "type", "SHAPE_TYPE", "description",
				"square");
		page = b.get("attribute.do?action=detail&id=" + id);
		assertTrue(page, page.contains("square"));
		// A type made of a single space counts as empty.
		page = b.post("attribute.do", "action", "edit_ok", "id", id, "name", "SHAPE", "type", " ", "description", "");
		assertTrue(page, page.contains("Type is required."));
	}

	@Test
	public void listPagesByTwenty() throws Exception {
		Web.Browser b = admin();
		// Creates 21 rows, PG00 to PG20. Sorted ascending at twenty per page, PG00 to PG19 fill
		// page one and PG20 sits alone on page two.
		for (int i = 0; i < 21; i++) {
			b.post("attribute.do", "action", "create_ok", "name", String.format("PG%02d", i), "type", "PAGE_TYPE",
					"description", "");
		}
		String page = b.get("attribute.do?action=list&clear=true&attribute_type_filter=PAGE_TYPE"
				+ "&attribute_fieldOrder=attribute.name&attribute_orderType=asc");
		assertTrue(page, page.contains("PG19") && !page.contains("PG20"));
		assertTrue(page, page.contains("of 2 pages"));
		// Without clear, the filter and order from the previous request are expected to carry
		// over, so this page holds only PG20.
		page = b.get("attribute.do?action=list&start=20");
		assertTrue(page, page.contains("PG20") && !page.contains("PG19"));
	}
}
