/*
 * Captures what TestView.main prints by swapping System.out for a UTF-8 buffer, then looks for the
 * view line of both items, sorted by name.
 */
package id.co.zenlabex.shared;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestViewTest {

	@Test
	public void mainPrintsTheViewOfBothItemsSortedByName() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			TestView.main(new String[0]);
		} finally {
			// Restored in finally, so a failure in main does not leave later tests writing into
			// the buffer.
			System.setOut(out);
		}
		String printed = bytes.toString("UTF-8");
		assertTrue(printed, printed.contains("lv:::::::LogView{Mandatory[ABC=2, ACD=1], Optional[ABC=2, ACD=1]}"));
	}
}
