package id.co.zenlabex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import groovy.lang.Binding;
import groovy.lang.GroovyClassLoader;
import id.co.zenlabex.config.db.DBScript;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The configuration library's jobs: file and db config trees, Groovy values, MaskedString. */
public class LibraryConfigTest {

	/**
	 * The temporary folder set up by copyFiles; the reload test rewrites example.xml inside it.
	 */
	static File dir;

	/** The test's config files in a fresh folder, which is Util.path. */
	@BeforeClass
	public static void copyFiles() throws Exception {
		dir = Files.createTempDirectory("library").toFile();
		new File(dir, "inc").mkdir();
		for (String f : new String[] { "example.xml", "inc/codex.xml", "configdb.xml" })
			try (InputStream in = LibraryConfigTest.class.getResourceAsStream("/library/" + f)) {
				Files.copy(in, new File(dir, f).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		Util.path = dir.getPath();
	}

	@Test
	public void fileConfigReadsIncludesAndReloadsWhenTheFileChanges() throws Exception {
		Config c = ConfigFactory.getConfig(this, "file://example.xml");
		assertEquals("example", c.getStringValue("param[@id = 'name']"));
		assertEquals("none", c.getStringValue("param[@id = 'missing']", "none"));
		Config codex = c.getConfig("codex[@id = 'iso']");
		assertEquals("7000", codex.getStringValue("param[@id = 'port']"));
		// One codex element is found, the one whose port is read above.
		assertEquals(1, c.getList("codex").size());
		assertEquals("config", c.toXML().getTagName());
		// a child config keeps one scheme and follows the file of its tree
		assertEquals("file://example.xml||config/codex[iso]", codex.getUrl());
		assertEquals(new File(dir, "example.xml").lastModified(), codex.getTimestamp());
		// The factory returns the same instance for a second request while the file is unchanged.
		assertSame(c, ConfigFactory.getConfig(this, "file://example.xml"));

		File f = new File(dir, "example.xml");
		String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		Files.write(f.toPath(), xml.replace(">example<", ">changed<").getBytes(StandardCharsets.UTF_8));
		// The timestamp is pushed five seconds ahead so the change is seen even when the rewrite
		// lands within the file system's timestamp resolution.
		f.setLastModified(System.currentTimeMillis() + 5000);
		Config c2 = ConfigFactory.getConfig(this, "file://example.xml");
		assertNotSame(c, c2);
		assertEquals("changed", c2.getStringValue("param[@id = 'name']"));
	}

	@Test
	public void dbConfigIsBuiltFromTheMappingAndDtreeTables() throws Exception {
		// A fresh in-memory H2 database per run; DB_CLOSE_DELAY=-1 keeps it alive after the setup
		// connection closes so the library can open it later.
		String url = "jdbc:h2:mem:configdb" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		try (Connection conn = DriverManager.getConnection(url, "sa", ""); Statement st = conn.createStatement()) {
			String sql = new String(Files.readAllBytes(new File(getClass().getResource("/library/configdb.sql").toURI()).toPath()),
					StandardCharsets.UTF_8);
			// The script is split at each semicolon followed by whitespace and a newline, giving
			// one statement per execute call.
			for (String s : sql.split(";\\s*\n"))
				st.execute(s);
		}
		// Set only around this call, and cleared in finally so later tests do not see it.
		System.setProperty("config.db.url", url);
		try {
			Config c = ConfigFactory.getConfig(this, "configdb");
			assertEquals("db", c.getProtocol());
			// module PAY only, and of it only M1 by the include pattern
			List<Config> mappings = c.getList("mappings/mapping");
			assertEquals(1, mappings.size());
			Config m1 = c.getConfig("mappings/mapping[@id = 'M1']");
			assertEquals("payment", m1.getStringValue("param[@id = 'description']"));
			assertEquals("dst1", m1.getStringValue("group[@id = '1']/param[@id = 'target']"));
			assertEquals("${msg.amount}", m1.getStringValue("group/line[@name = 'amount']"));
			Config fee = c.getConfig("dtrees/dtree-map[@id = 'CHARGES|pay/fee']");
			// Each value is picked by the name param of its map element, such as rate or
			// charge_value_1.
			assertEquals("0.5", fee.getStringValue("map[param[@id = 'name'] = 'rate']/param[@id = 'value']"));
			assertEquals("2500", fee.getStringValue("map[param[@id = 'name'] = 'charge_value_1']/param[@id = 'value']"));
		} finally {
			System.clearProperty("config.db.url");
		}
	}

	@Test
	public void groovyValuesAndScriptsEvaluateInsideAConfig() throws Exception {
		Config c = ConfigFactory.getConfig(this, "file://example.xml");
		// Values and scripts below compile with the config's own Groovy class loader.
		GroovyClassLoader gcl = c.getLoader().getGCL();
		// The template read from the config is bound to the names who and n, which evalString
		// fills in that order: you and 3.
		GroovyValue greeting = GroovyValue.init(gcl, null, c, c.getStringValue("value[@id = 'greeting']"), "who", "n");
		assertEquals("Hello you, twice 3 is 6", greeting.evalString("you", 3));
		// ${m.name} reads the map entry name through Groovy property access.
		assertEquals("dodol", GroovyValue.init(gcl, null, "", "${m.name}", "m").eval(Collections.singletonMap("name", "dodol")));
		assertTrue(GroovyValue.initScript(gcl, null, "", "return a > 1", "a").evalBoolean(2));
		// the base is part of the compiled value: a second base gets its own
		assertEquals("2", GroovyValue.init(gcl, null, "def f(x) { x + 1 }", "${f(a)}", "a").evalString(1));
		String script = "${f(a)} units";
		assertEquals("2 units", GroovyValue.init(gcl, null, "def f(x) { x + 1 }", script, "a").evalString(1));
		assertEquals("10 units", GroovyValue.init(gcl, null, "def f(x) { x * 10 }", script, "a").evalString(1));
		assertEquals("2", GroovyValue.initScript(gcl, null, "def f(x) { x + 1 }", "f(a)", "a").evalString(1));
		assertEquals("10", GroovyValue.initScript(gcl, null, "def f(x) { x * 10 }", "f(a)", "a").evalString(1));

		// initValue returns the evaluated object itself, so ${param.length()} yields the number 5
		// rather than text.
		assertEquals(5, GroovyScript.initValue(gcl, null, "", "${param.length()}").eval("hello"));
		assertEquals("HELLO", GroovyScript.init(gcl, null, "", "return param.toUpperCase()").eval("hello"));
		assertEquals("x=2", ConfigScript.init(c, null, null, "", "${'x=' + (msg * 2)}").evalString(1));
		assertEquals("PAY", DBScript.initx(Collections.singletonMap("module", "PAY"), "", "${ctx.module}").eval());
		GScript gs = new GScript("a + b");
		gs.getBinding().setVariable("a", 1);
		gs.getBinding().setVariable("b", 2);
		// The script is closed once its result is checked.
		assertEquals(3, gs.run());
		gs.close();
		GShell sh = new GShell(new Binding());
		sh.setVariable("x", 4);
		// GShell evaluates against the variables set on it, here x = 4.
		assertEquals(16, sh.evaluate("x * x"));
	}

	@Test
	public void maskedStringEncryptsAndMasks() throws Exception {
		// The spec 6;4 keeps the first six and last four characters, so sixteen digits print with
		// six stars between them.
		MaskedString pan = new MaskedString("4111111111111111", "6;4");
		assertEquals("411111******1111", pan.toString());
		// The encrypted form carries the mask spec as well as the value, since the decrypted copy
		// masks the same way.
		MaskedString back = MaskedString.decrypt(pan.encrypt());
		assertEquals("4111111111111111", back.getValue());
		assertEquals("411111******1111", back.toString());
		// A single number keeps only that many leading characters: 4 of 10 leaves six stars.
		assertEquals("1234******", new MaskedString("1234567890", "4").toString());
		assertEquals("", new MaskedString("secret", "0", true).toString());
		// substring, padRight, padLeft and split work on the real value, not the masked text: 4111
		// comes back whole.
		assertEquals("4111", pan.substring(0, 4));
		assertEquals("12345000", new MaskedString("12345", "0").padRight(8, "0"));
		assertEquals("00012345", new MaskedString("12345", "0").padLeft(8, "0"));
		assertEquals("7890", new MaskedString("12345=7890", "4;4").split("=")[1]);
		// without the key setting, a fresh load of Util has no key to encrypt with
		String key = System.clearProperty("zenlabex.crypt.key");
		try {
			// A loader with no parent and only the locations of Util and JDOM loads Util anew, so
			// its static cryptKey is computed again while the setting is absent. JDOM is needed
			// because jdomToW3c takes a JDOM type and getMethod resolves the class's method
			// signatures.
			ClassLoader fresh = new URLClassLoader(new URL[] { Util.class.getProtectionDomain().getCodeSource().getLocation(),
					org.jdom.Element.class.getProtectionDomain().getCodeSource().getLocation() }, null);
			// A failure inside the reflective call arrives as InvocationTargetException, the
			// expected outcome; a call that returns reaches fail.
			fresh.loadClass(Util.class.getName()).getMethod("encryptPassword", String.class, String.class).invoke(null, "u", "p");
			fail("encrypted without a key");
		} catch (InvocationTargetException refused) {
		} finally {
			System.setProperty("zenlabex.crypt.key", key);
		}
	}

	@Test
	public void commandLineProgramsPrintTheirResults() {
		// System.out is swapped for a buffer so the mains' printed lines can be searched; finally
		// restores the real stream even when a main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			ConfigJdom.main(new String[0]);
			MaskedString.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = buf.toString();
		assertTrue(text, text.contains(">>> true"));
		// The printed masks follow the rules checked above: 4 keeps four leading digits, and 4;4
		// keeps four at each end.
		assertTrue(text, text.contains(">>> [1234******]"));
		assertTrue(text, text.contains(">>> [1234**7890]"));
		assertTrue(text, text.contains(">>> 7890"));
	}
}
