/*
 * Drives the mapping screens through a logged-in Web.Browser and checks the results in the
 * returned HTML and by counting database rows. The test creates two mappings and checks the list
 * filter and its clear flag. It then builds a group of lines for the first mapping in a form that
 * is kept across requests, and saves the group. Each form step feeds the page just returned into
 * the next post, so the steps must run in this order.
 */
package id.co.zenlabex.config;

import static id.co.zenlabex.config.AdaptorTest.count;
import static id.co.zenlabex.config.AdaptorTest.post;
import static id.co.zenlabex.config.AdaptorTest.ts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import org.junit.Test;

public class MappingTest {

	@Test
	public void createAddAGroupWithTwoLinesAndEditTheDescription() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		b.get("mapping.do?action=newCreate");
		b.post("mapping.do", "action", "create_ok", "id", "map-1", "description", "first mapping");
		b.post("mapping.do", "action", "create_ok", "id", "map-2", "description", "second mapping");
		String page = b.get("mapping.do?action=list&mapping_id_filter=map-2");
		assertTrue(page, page.contains("map-2") && !page.contains("map-1"));
		page = b.get("mapping.do?action=list&clear=true");
		assertTrue(page, page.contains("map-1") && page.contains("map-2"));

		// These fields are resent with every group-line post below, together with that step's own
		// action, name and text.
		String[] group = { "redirect", "createNewMappingGroup", "source", "SRC", "target", "TGT", "includeId", "" };
		page = b.get("mapping.do?action=newAddMappingGroup&id=map-1");
		page = post(b, "mapping.do", page, group, "action", "add_mappingGroupLine", "name", "line-a", "text", "a = 1");
		page = post(b, "mapping.do", page, group, "action", "add_mappingGroupLine", "name", "line-b", "text", "b = 2");
		// An empty line name is refused with a message instead of being added.
		page = post(b, "mapping.do", page, group, "action", "add_mappingGroupLine", "name", "", "text", "x");
		assertTrue(page, page.contains("Line name is required."));
		// edit the first line, add a third, delete the second
		page = b.get("mapping.do?action=edit_mappingGroupLine&redirect=createNewMappingGroup&sequence=0&ts=" + ts(page));
		page = post(b, "mapping.do", page, group, "action", "add_mappingGroupLine", "idx", "0", "name", "line-a",
				"text", "a = 10");
		page = post(b, "mapping.do", page, group, "action", "add_mappingGroupLine", "name", "line-c", "text", "c = 3");
		// Sequence 1 is line-b, which leaves line-a and line-c. That gives the count of 2 below
		// and no line-b on the lines page.
		page = b.get("mapping.do?action=delete_mappingGroupLine&redirect=createNewMappingGroup&sequence=1&ts=" + ts(page));
		// Saves the group; the empty name and text add no further line, as the count of 2
		// confirms.
		page = post(b, "mapping.do", page, group, "action", "add_mapping_group_ok", "name", "", "text", "");
		assertTrue(page, page.contains("Mapping detail") && page.contains("SRC"));
		// The query expects the saved group to be group 1 of map-1.
		assertEquals(2, count("SELECT COUNT(*) FROM MAPPING_GROUP_LINE WHERE MAPPING_ID = 'map-1' AND MAPPING_GROUP_ID = 1"));
		String lines = b.get("mapping.do?action=newDetailMappingGroupLine&mappingId=map-1&mappingGroupId=1");
		assertTrue(lines, lines.contains("a = 10") && lines.contains("c = 3") && !lines.contains("line-b"));

		page = b.get("mapping.do?action=newDetail&id=map-1");
		// The edit link needs the ts read from the detail page just loaded.
		page = b.get("mapping.do?action=edit&ts=" + ts(page));
		post(b, "mapping.do", page, new String[] { "id", "map-1", "description", "changed" }, "action", "edit_ok");
		assertEquals(1, count("SELECT COUNT(*) FROM MAPPING WHERE ID = 'map-1' AND DESCRIPTION = 'changed'"));
	}
}
