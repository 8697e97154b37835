package brasanex.snmpm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import brasanex.snmpm.TestSupport;
import brasanex.snmpm.data.UpsStatusEx;

/**
 * Job 6: the small mains, run as a user runs them.
 */
public class MainsTest
{
	private static String out(Runnable main)
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try
		{
			main.run();
		}
		finally
		{
			// Restored in finally, so a main that throws still leaves System.out pointing at the
			// console again.
			System.setOut(stdout);
		}
		return buffer.toString();
	}

	@Test
	public void pduChangeAndStatusMainsPrintTheirResults()
	{
		assertEquals("1", out(() -> SnmpPDUChange.main(new String[0])).trim());
		String status = out(() -> UpsStatusEx.main(new String[0]));
		assertTrue(status.indexOf("batstatus:1") >= 0);
		assertTrue(status.indexOf("fail:false,batlow:false") >= 0);
	}

	@Test
	public void searchUDPMainScansTheAddressItIsGiven() throws Exception
	{
		TestSupport.prepare();
		// Overwrites the copied config with just these two properties, debug logging for snmp and
		// the nmcudp switch, before the child JVM reads it.
		Files.write(new File("config/config.properties").toPath(), "log4j.logger.level.snmp=debug\nproduct.nmcudp=true\n".getBytes());
		// Deleted so the assertions see only what this run logs.
		new File("log/snmp.log").delete();
		TestSupport.table("rfc1628.txt", "card8.txt");
		TestSupport.startCard("127.0.0.8", String.valueOf(TestSupport.freeUdpPort()), "card8.txt", "-nosnmp", "-mac",
				"00:AA:BB:CC:DD:08");
		Process main = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "brasanex.snmpm.api.SearchUDP", "127.0.0.8").start();
		// waitFor blocks until the child JVM exits, and the test requires exit status 0.
		assertEquals(0, main.waitFor());
		String log = TestSupport.read("log/snmp.log");
		assertTrue(log, log.indexOf("macAddress=\"00:AA:BB:CC:DD:08\"") >= 0 && log.indexOf("address=127.0.0.8") >= 0);
	}
}
