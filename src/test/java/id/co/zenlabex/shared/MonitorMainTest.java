/*
 * Runs Monitor's main as a separate JVM on the test classpath in a fresh temp folder, against a
 * MonitorServer with two adaptors and one channel. Once the process has exited with 0, the test
 * reads the files it wrote there: stats.html, channel.log and monitor.log.
 */
package id.co.zenlabex.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.stubs.MonitorServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MonitorMainTest {

	private static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	/** Monitor run from the command line in a temp folder against the stand-in's two STATUS ports. */
	@Test
	public void mainWritesStatsChannelsAndStatusOfTheGivenAddresses() throws Exception {
		MonitorServer monitor = new MonitorServer(0, 0);
		monitor.addAdaptor("M1", 7101, 0);
		monitor.addAdaptor("M2", 7102, 0);
		// The channel on M2 is expected to show as a count of 2 on router/M2/in, and by its id in
		// channel.log.
		monitor.addChannel("M2", "corr-m2", 2, 1);
		File dir = Files.createTempDirectory("monitor").toFile();
		try {
			// The working directory is the temp folder, so the output files land there, while
			// stdout and stderr go to out.txt.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), Monitor.class.getName(), "-timeout=20",
					"127.0.0.1:" + monitor.getStatusPort(0), "127.0.0.1:" + monitor.getStatusPort(1)).directory(dir)
					.redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
			assertEquals(0, p.waitFor());
			String stats = read(dir, "stats.html");
			assertTrue(stats, stats.contains(">router/M1/in</a>") && stats.contains(">router/M2</a>"));
			assertTrue(stats, stats.contains("router/M2/in</a></td><td align='right'>2<"));
			assertTrue(read(dir, "channel.log").contains("corr-m2"));
			String status = read(dir, "monitor.log");
			assertTrue(status, status.contains("M1.flow") && status.contains("M2.flow"));
		} finally {
			// Closed in finally, so the server's ports are released even when an assertion fails.
			monitor.close();
		}
	}
}
