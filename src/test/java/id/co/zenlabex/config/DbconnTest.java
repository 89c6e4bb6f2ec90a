/*
 * Tests the database-connection screen (dbconn.do) and the stored-query screen (dbquery.do) as the
 * admin user. Forms are posted directly, and the tests check validation messages, list filters and
 * detail pages. Stored passwords are read straight from the DBCONN table to show that they are not
 * kept as typed and that the edit mask leaves them unchanged.
 */
package id.co.zenlabex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.ResultSet;

import org.junit.Test;

public class DbconnTest {

	private Web.Browser admin() throws Exception {
		return new Web.Browser().login("admin", "admin");
	}

	private String add(Web.Browser b, String id, String driver, String password) throws Exception {
		// The URL is built from the id, so the detail check for db-two can look for
		// "jdbc:h2:mem:db-two".
		return b.post("dbconn.do", "action", "create_ok", "id", id, "driver", driver, "url", "jdbc:h2:mem:" + id,
				"username", "sa", "password", password, "schema", "PUBLIC");
	}

	@Test
	public void createListsFiltersAndRefusesDuplicatesAndEmptyFields() throws Exception {
		Web.Browser b = admin();
		add(b, "db-one", "org.h2.Driver", "secret");
		add(b, "db-two", "com.ibm.as400.access.AS400JDBCDriver", "secret");
		// The driver filter "h2" matches the org.h2.Driver row and not the AS400 one.
		String page = b.get("dbconn.do?action=list&clear=true&dbconn_driver_filter=h2");
		assertTrue(page, page.contains("db-one"));
		assertFalse(page, page.contains("db-two"));
		// A repeated id is refused whatever the other fields hold.
		page = add(b, "db-one", "x", "y");
		assertTrue(page, page.contains("This id is already used."));
		// An empty driver and an empty password are both reported in the same response.
		page = add(b, "db-three", "", "");
		assertTrue(page, page.contains("Driver is required.") && page.contains("Password is required."));
		page = b.get("dbconn.do?action=detail&id=db-two");
		assertTrue(page, page.contains("AS400JDBCDriver") && page.contains("jdbc:h2:mem:db-two"));
	}

	@Test
	public void editKeepsTheStoredPasswordForTheMask() throws Exception {
		Web.Browser b = admin();
		add(b, "db-edit", "org.h2.Driver", "secret");
		String before = password("db-edit");
		// The stored value differs from the typed "secret", so the password is transformed before
		// it is saved.
		assertFalse("secret".equals(before));
		String page = b.get("dbconn.do?action=edit_search&idSearch=db-edit");
		assertTrue(page, page.contains("value=\"org.h2.Driver\""));
		// The password field carries only the mask "*****". The next assertion shows this keeps
		// the stored value, while driver and schema are updated.
		b.post("dbconn.do", "action", "edit_ok", "id", "db-edit", "driver", "org.h2.Driver2", "url", "jdbc:h2:x",
				"username", "sa", "password", "*****", "schema", "S2");
		assertEquals(before, password("db-edit"));
		page = b.get("dbconn.do?action=detail&id=db-edit");
		assertTrue(page, page.contains("org.h2.Driver2") && page.contains("S2"));
	}

	@Test
	public void dbqueryCreateListDetailAndEdit() throws Exception {
		Web.Browser b = admin();
		b.post("dbquery.do", "action", "create_ok", "id", "q-one", "query", "SELECT 1 FROM DUAL");
		String page = b.post("dbquery.do", "action", "create_ok", "id", "q-one", "query", "SELECT 2");
		assertTrue(page, page.contains("This id is already used."));
		// A query made only of a space counts as missing.
		page = b.post("dbquery.do", "action", "create_ok", "id", "q-two", "query", " ");
		assertTrue(page, page.contains("Query is required."));
		page = b.get("dbquery.do?action=list&clear=true&dbquery_query_filter=DUAL");
		assertTrue(page, page.contains("q-one"));
		b.get("dbquery.do?action=edit_search&idSearch=q-one");
		b.post("dbquery.do", "action", "edit_ok", "id", "q-one", "query", "SELECT 3 FROM DUAL");
		page = b.get("dbquery.do?action=detail&id=q-one");
		// The detail page also shows the logged-in user's name.
		assertTrue(page, page.contains("SELECT 3 FROM DUAL") && page.contains("admin"));
	}

	private String password(String id) throws Exception {
		// Returns the raw stored column from the first row, with no decoding.
		ResultSet rs = Web.db().createStatement().executeQuery("SELECT PASSWORD FROM DBCONN WHERE ID = '" + id + "'");
		rs.next();
		return rs.getString(1);
	}
}
