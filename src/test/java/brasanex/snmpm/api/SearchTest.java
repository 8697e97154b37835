/*
 * Integration tests for the search path. Card emulators are started on loopback addresses with one
 * shared UDP port, and a real AppService is started with free SNMP and RMI ports. Searches are
 * written through a SearchIO bound to the registry stub and read back until they end. The methods
 * run in name order because they share the service, its stored agents file and its device count:
 * t2 relies on the card added in t1, and t5 on the two agents stored by t1 and t4.
 */
package brasanex.snmpm.api;

import static brasanex.snmpm.TestSupport.freeTcpPort;
import static brasanex.snmpm.TestSupport.freeUdpPort;
import static brasanex.snmpm.TestSupport.read;
import static brasanex.snmpm.TestSupport.startCard;
import static brasanex.snmpm.TestSupport.table;
import static brasanex.snmpm.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.rmi.registry.LocateRegistry;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import brasanex.snmpm.TestSupport;
import brasanex.snmpm.io.AppService;
import brasanex.snmpm.io.SearchIO;
import brasanex.snmpm.rmi.SearchUps;

/**
 * Job 5: searches written as the dialog writes them, over RMI to the service's ThreadBuffer.
 * Cards: 127.0.0.2 answers SNMP, 127.0.0.3 only the UDP scan, ::1 SNMP.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SearchTest
{
	/**
	 * All cards answer on this one port. It is kept as a string because it goes both into card
	 * arguments and into the agents.txt lines the tests expect.
	 */
	private static String cardPort;
	private static SearchIO searchIO;

	@BeforeClass
	public static void startService() throws Exception
	{
		TestSupport.prepare();
		cardPort = String.valueOf(freeUdpPort());
		int rmiPort = freeTcpPort();
		table("rfc1628.txt", "card.txt");
		startCard("127.0.0.2", cardPort, "card.txt");
		startCard("127.0.0.3", cardPort, "card.txt", "-nosnmp");
		startCard("::1", cardPort, "card.txt", "-noscan");
		// Both ports are put into the configuration before the service starts, so its SNMP port
		// does not collide with the cards' port and the registry can be found at rmiPort.
		ConfigFile.instance().put("snmp.port", String.valueOf(freeUdpPort()));
		ConfigFile.instance().put("rmi.port", String.valueOf(rmiPort));
		new AppService().start();
		searchIO = new SearchIO((SearchUps) LocateRegistry.getRegistry(rmiPort).lookup(AppService.SEARCH_UPS));
	}

	/**
	 * Builds a request field by field, as the dialog does. The IPv6 flag is set when the start
	 * address holds a colon. The v3 user, level 3, auth type 21 and passwords matter only when
	 * version is 3. The write must be accepted, so the previous search must have completed, which
	 * is why each test ends with waitEnd.
	 */
	private static SearchData write(String startip, String endip, int version, String authpassword) throws Exception
	{
		SearchData sd = new SearchData();
		sd.setStartip(startip);
		sd.setEndip(endip);
		sd.setVersion6(startip.indexOf(':') >= 0);
		sd.setSnmpport(Integer.parseInt(cardPort));
		sd.setVersion(version);
		sd.setUsername("upsuser");
		sd.setLevel((byte) 3);
		sd.setAuthtype(21);
		sd.setAuthpassword(authpassword);
		sd.setPrivpassword("privpass123");
		sd.setCancel(false);
		sd.setComplete(false);
		sd.setRunning(true);
		sd.setDisableIp("");
		assertTrue(searchIO.writeSearchData(sd));
		return sd;
	}

	/** Reads the search until it ends, as the dialog's SearchThread does. */
	private static SearchData waitEnd(SearchData sd, long millis) throws Exception
	{
		// The loop reads every 500 ms until cancel is set, which marks the end of the search, or
		// until the time runs out; 60000 ms allows about 120 reads. One more read after 2 s picks
		// up the final counts, and by then complete must be set.
		long end = System.currentTimeMillis() + millis;
		do
		{
			Thread.sleep(500);
			searchIO.readSearchData(sd);
		}
		while (!sd.getCancel() && System.currentTimeMillis() < end);
		Thread.sleep(2000);
		searchIO.readSearchData(sd);
		assertTrue(sd.getComplete());
		return sd;
	}

	@Test
	public void t1FindsAddsAndPollsTheCardAndListsTheOneWithSnmpOff() throws Exception
	{
		// Of .1 to .5, only .2 answers SNMP, so one UPS is found and added, with status 0. .3
		// answers only the scan, so it is listed in the address array instead. The stored line
		// starts with the address, the port and version 0.
		SearchData sd = waitEnd(write("127.0.0.1", "127.0.0.5", 0, "public"), 60000);
		assertEquals(1, sd.getUpsnum());
		assertEquals(1, sd.getUpsadd());
		assertEquals(0, sd.getStatus());
		assertArrayEquals(new String[] { "127.0.0.3" }, sd.getIpsArray());
		assertTrue(read("data/agents.txt").startsWith("127.0.0.2," + cardPort + ",0,4,0,"));
		// Once added, the card is polled and its values file fills.
		waitFor("data/127.0.0.2.txt", "MODEL_MODEL=UPS 10K", 15000);
	}

	@Test
	public void t2V3FindsItAgainWithoutAddingItTwiceAndNotWithAWrongPassword() throws Exception
	{
		// The card stored in t1 is found again over v3, but nothing is added. With a wrong auth
		// password it is not found, and agents.txt still holds its single line.
		SearchData sd = waitEnd(write("127.0.0.2", "127.0.0.2", 3, "authpass123"), 60000);
		assertEquals(1, sd.getUpsnum());
		assertEquals(0, sd.getUpsadd());
		sd = waitEnd(write("127.0.0.2", "127.0.0.2", 3, "wrongpass99"), 60000);
		assertEquals(0, sd.getUpsnum());
		assertEquals(1, read("data/agents.txt").split("\n").length);
	}

	@Test
	public void t3CancelEndsTheSearchWithoutAdding() throws Exception
	{
		// The cancel is sent 3.5 s after the search starts. The search must end within 8 s of it
		// and add nothing. The file is searched for the expanded form of ::1, because that is how
		// it is stored, as t4 shows.
		SearchData sd = write("::1", "::1", 1, "public");
		Thread.sleep(3500);
		searchIO.writeCancel(true);
		long cancelled = System.currentTimeMillis();
		waitEnd(sd, 60000);
		assertTrue(System.currentTimeMillis() - cancelled < 8000);
		assertEquals(0, sd.getUpsadd());
		assertFalse(read("data/agents.txt").indexOf("0:0:0:0:0:0:0:1") >= 0);
	}

	@Test
	public void t4FindsAndAddsAnIPv6Card() throws Exception
	{
		SearchData sd = waitEnd(write("::1", "::1", 1, "public"), 60000);
		assertEquals(1, sd.getUpsnum());
		assertEquals(1, sd.getUpsadd());
		// The IPv6 card is stored in its expanded form, with version 1.
		assertTrue(read("data/agents.txt").indexOf("0:0:0:0:0:0:0:1," + cardPort + ",1,4,") >= 0);
	}

	@Test
	public void t5DeviceLimitStopsTheSearch() throws Exception
	{
		startCard("127.0.0.4", cardPort, "card.txt", "-noscan");
		ConfigFile.instance().put("snmp.maxdevices", "2");
		SearchData sd = waitEnd(write("127.0.0.4", "127.0.0.4", 0, "public"), 60000);
		assertEquals(1, sd.getStatus());
		assertEquals(0, sd.getUpsadd());
		assertFalse(read("data/agents.txt").indexOf("127.0.0.4") >= 0);
	}
}
