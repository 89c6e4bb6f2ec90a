/*
 * Tests device-to-teller mappings (devTellerMap.do) and their link to the end-of-day switch
 * (eod.do). While end of day is stopped, the teller lookup answers with an error entry, and
 * EOD_CONFIG holds status 1. Once it is started again, the lookup returns the seeded tellers for a
 * group. Other tests cover duplicate and required-field checks, editing through the record id
 * taken from the edit page, and list filtering and paging over rows inserted straight into
 * DEV_TELLER_MAP.
 */
package id.co.zenlabex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class DevTellerMapTest {

	private Web.Browser admin() throws Exception {
		return new Web.Browser().login("admin", "admin");
	}

	private void map(Web.Browser b, String deviceId, String tellerId, String tellerName) throws Exception {
		// Always uses group Branch and derives the other device fields from deviceId, so "DUP1"
		// gives device name "ATM DUP1" and terminal id "TID-DUP1". The list check below depends on
		// that name.
		b.post("devTellerMap.do", "action", "create_ok", "group", "Branch", "deviceId", deviceId, "deviceName",
				"ATM " + deviceId, "terminalId", "TID-" + deviceId, "terminalIp", "10.1.1.1", "tellerId", tellerId,
				"tellerName", tellerName, "ctrlUnitId", "CU01");
	}

	@Test
	public void endOfDayClosesTheTellerLookupAndCreateRefusesADuplicateDevice() throws Exception {
		Web.Browser b = admin();
		try {
			// Stopping answers with the status "Stopped" and the user who stopped it.
			String page = b.post("eod.do", "action", "stop");
			assertTrue(page, page.contains("Stopped") && page.contains("admin"));
			String json = b.get("devTellerMap.do?action=loadTeller&group=Branch&q=");
			// While stopped, the lookup still returns JSON, with a single-style entry whose
			// tellerId is "error" and which carries the closing message.
			assertTrue(json, json.contains("\"tellerId\":\"error\"") && json.contains("closed because of EOD"));
			assertEquals(1, eodStatus());
		} finally {
			// Restarted in finally, so a failed assertion does not leave the lookup closed for the
			// steps and tests that follow.
			b.post("eod.do", "action", "start");
		}
		assertEquals(0, eodStatus());
		assertTrue(b.get("eod.do?action=status").contains("Started"));
		// An empty q returns the group's seeded tellers. K001 belongs to group Kiosk and is left
		// out, so the lookup is limited to the group asked for.
		String json = b.get("devTellerMap.do?action=loadTeller&group=Branch&q=");
		assertTrue(json, json.contains("\"tellerId\":\"T001\"") && json.contains("\"tellerName\":\"Budi Santoso\""));
		assertFalse(json, json.contains("K001"));
		// q narrows the Kiosk lookup by teller name.
		json = b.get("devTellerMap.do?action=loadTeller&group=Kiosk&q=Citra");
		assertTrue(json, json.contains("K001") && !json.contains("T001"));
		// reloadTeller answers with an empty body.
		assertEquals("", b.get("devTellerMap.do?action=reloadTeller&group=Branch"));

		String page = b.get("devTellerMap.do?action=create");
		assertTrue(page, page.contains("<option value=\"Branch\"") && page.contains("<option value=\"Kiosk\""));
		map(b, "DUP1", "T002", "Budi Santoso");
		page = b.get("devTellerMap.do?action=list&clear=true&devTellerMap_deviceId_filter=DUP");
		assertTrue(page, page.contains("ATM DUP1"));
		// The same group and device id are refused even with a different teller and device name.
		page = b.post("devTellerMap.do", "action", "create_ok", "group", "Branch", "deviceId", "DUP1",
				"deviceName", "again", "terminalId", "t", "terminalIp", "ip", "tellerId", "T001", "tellerName",
				"Ani Wijaya", "ctrlUnitId", "CU01");
		assertTrue(page, page.contains("This device is already mapped in this group."));
		page = b.post("devTellerMap.do", "action", "create_ok", "group", "", "deviceId", "", "deviceName", "",
				"terminalId", "", "terminalIp", "", "tellerId", "");
		// Only the group and teller messages are checked here, although every field is blank.
		assertTrue(page, page.contains("Group is required.") && page.contains("Teller is required."));
	}

	@Test
	public void editShowsTheTellerNameAndSavesTheChange() throws Exception {
		Web.Browser b = admin();
		map(b, "EDIT1", "T001", "Ani Wijaya");
		String page = b.get("devTellerMap.do?action=edit_search&group_search=Branch&deviceId_search=EDIT1");
		assertTrue(page, page.contains("T001 - Ani Wijaya - CU01") && page.contains("forms.devTellerMap.deviceName"));
		// (?s) lets .* cross line breaks, and the greedy leading .* makes $1 the last hidden id
		// value on the page, which is the database id of the mapping.
		String id = page.replaceAll("(?s).*name=\"id\" value=\"(\\d+)\".*", "$1");
		// A blank device name is refused. The form comes back with the posted terminal id (T8) and
		// with the device id EDIT1, which was not posted, so the page is filled from the stored
		// record plus the posted fields.
		page = b.post("devTellerMap.do", "action", "edit_ok", "id", id, "deviceName", "", "terminalId", "T8",
				"terminalIp", "10.8.8.8", "tellerId", "T001", "tellerName", "Ani Wijaya", "ctrlUnitId", "CU01");
		assertTrue(page, page.contains("Device name is required.") && page.contains("value=\"EDIT1\"")
				&& page.contains("value=\"T8\""));
		b.post("devTellerMap.do", "action", "edit_ok", "id", id, "deviceName", "Lobby ATM", "terminalId", "T9",
				"terminalIp", "10.9.9.9", "tellerId", "T002", "tellerName", "Budi Santoso", "ctrlUnitId", "CU02");
		page = b.get("devTellerMap.do?action=detail&id=" + id);
		assertTrue(page, page.contains("Lobby ATM") && page.contains("T002") && page.contains("EDIT1"));
		page = b.get("devTellerMap.do?action=edit_search&group_search=Branch&deviceId_search=NOPE");
		// An unknown device id in the group gives a message instead of an edit form.
		assertTrue(page, page.contains("No device of this group and id is mapped."));
	}

	@Test
	public void clearDropsEveryFilterAndTheListPagesByTwenty() throws Exception {
		Web.Browser b = admin();
		b.get("devTellerMap.do?action=list");
		Connection db = Web.db();
		PreparedStatement ps = db.prepareStatement("INSERT INTO DEV_TELLER_MAP (GROUP_NAME, DEVICE_ID, DEVICE_NAME,"
				+ " TERMINAL_ID, TERMINAL_IP, TELLER_ID, CTRL_UNIT_ID) VALUES ('Kiosk', ?, 'kiosk', 'tid', ?, 'K001', 'CU09')");
		// Inserts 25 Kiosk rows, PG00 to PG24 (%02d pads to two digits). Only PG00 gets a distinct
		// terminal IP, so the IP filter can single it out.
		for (int i = 0; i < 25; i++) {
			ps.setString(1, String.format("PG%02d", i));
			ps.setString(2, i == 0 ? "192.168.7.7" : "10.0.0.1");
			ps.executeUpdate();
		}
		db.close();
		// Both filters apply, and only PG00 matches the IP filter.
		String page = b.get("devTellerMap.do?action=list&clear=true&devTellerMap_terminalIp_filter=192.168.7"
				+ "&devTellerMap_terminalId_filter=tid");
		assertTrue(page, page.contains("PG00") && !page.contains("PG01"));
		// clear=true drops the IP filter from the previous request. Group Kiosk sorted ascending
		// by device id then shows PG00 to PG19 on the first page of twenty.
		page = b.get("devTellerMap.do?action=list&clear=true&devTellerMap_group_filter=Kiosk"
				+ "&devTellerMap_fieldOrder=devTellerMap.deviceId&devTellerMap_orderType=asc");
		assertTrue(page, page.contains("PG01") && page.contains("PG19") && !page.contains("PG20"));
		// 25 rows at twenty per page need two pages, and the link for the second page starts at
		// offset 20.
		assertTrue(page, page.contains("of 2 pages") && page.contains("page(20,20)"));
	}

	private int eodStatus() throws Exception {
		// 1 while end of day is stopped and 0 once it is started, as the first test asserts.
		ResultSet rs = Web.db().createStatement().executeQuery("SELECT EOD_STATUS FROM EOD_CONFIG WHERE CODE = 'EOD'");
		rs.next();
		return rs.getInt(1);
	}
}
