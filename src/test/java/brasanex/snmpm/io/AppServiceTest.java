/*
 * Starts the monitor service the way its main does, against a prepared agents.txt that lists four
 * card emulators from different vendor tables on one shared UDP port. It then checks what the
 * service writes: the per-card values files and the events log. The tests run in name order and
 * share state: t3 changes the cards' values and sends traps to the service's own SNMP port, t4
 * stops and restarts the RFC 1628 card, and t5 adds an agent through the running service's
 * AgentIO. waitFor returns a file's content once it holds the expected text, and fails after the
 * given time.
 */
package brasanex.snmpm.io;

import static brasanex.snmpm.TestSupport.freeTcpPort;
import static brasanex.snmpm.TestSupport.freeUdpPort;
import static brasanex.snmpm.TestSupport.read;
import static brasanex.snmpm.TestSupport.setValue;
import static brasanex.snmpm.TestSupport.startCard;
import static brasanex.snmpm.TestSupport.table;
import static brasanex.snmpm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import brasanex.snmp.ConstMibType;
import brasanex.snmpm.TestSupport;
import brasanex.snmpm.api.Agent;
import brasanex.snmpm.api.AgentBuffer;
import brasanex.snmpm.api.ConfigFile;
import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.api.SearchSnmpEntry;
import brasanex.snmpm.mib.MibVendorFactory;
import brasanex.snmpm.rmi.SearchUpsImp_Stub;
import upscard.UpsCard;

/**
 * Jobs 1 to 4: the monitor service started as its main does, polling four card stand-ins on 127.0.0.x.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppServiceTest
{
	private static final String EVENTS = "data/events.log";
	private static String snmpPort;
	private static String cardPort;
	private static int rmiPort;
	/**
	 * The table files are kept so that tests can change a card's values while the card runs.
	 */
	private static File rfc1628;
	private static File eaton;
	private static File dell;
	/**
	 * Kept so t4 can kill this card and start it again.
	 */
	private static Process card2;
	private static AppService service;

	@BeforeClass
	public static void startService() throws Exception
	{
		TestSupport.prepare();
		snmpPort = String.valueOf(freeUdpPort());
		cardPort = String.valueOf(freeUdpPort());
		rmiPort = freeTcpPort();
		rfc1628 = table("rfc1628.txt", "card2.txt");
		// its card lacks a non-mandatory OID, the bypass frequency: the service drops it and polls the rest
		Files.write(rfc1628.toPath(), read("card2.txt").replace(".1.3.6.1.2.1.33.1.5.1.0 i 500", "").getBytes());
		eaton = table("eaton.txt", "card4.txt");
		dell = table("dell.txt", "card5.txt");
		File usha = table("usha.txt", "card6.txt");
		setValue(usha, ".1.3.6.1.4.1.2468.1.2.1.1.3.2.0", "i 1");
		setValue(usha, ".1.3.6.1.4.1.2468.1.2.1.1.4.3.0", "i 1");
		card2 = startCard("127.0.0.2", cardPort, "card2.txt", "-noscan");
		startCard("127.0.0.4", cardPort, "card4.txt", "-noscan");
		startCard("127.0.0.5", cardPort, "card5.txt", "-noscan");
		startCard("127.0.0.6", cardPort, "card6.txt", "-noscan");
		// Written before the service starts, so these four agents are loaded. Each line is comma
		// separated and ends with the vendor name. The third field is the SNMP version (0, 1, 0,
		// 3), and only the v3 line carries a user and passwords.
		Files.write(new File("data/agents.txt").toPath(), ("127.0.0.2," + cardPort + ",0,4,0,,0,21,public,,RFC1628\n"
				+ "127.0.0.4," + cardPort + ",1,2,0,,0,21,public,,Eaton\n"
				+ "127.0.0.5," + cardPort + ",0,1,0,,0,21,public,,Dell\n"
				+ "127.0.0.6," + cardPort + ",3,3,0,upsuser,3,21,authpass123,privpass123,Brasanex\n").getBytes());
		ConfigFile.instance().put("snmp.port", snmpPort);
		ConfigFile.instance().put("rmi.port", String.valueOf(rmiPort));
		service = new AppService();
		service.start();
	}

	@Test
	public void t1StartsAndPollsTheStoredAgents() throws Exception
	{
		// After start, the configuration records that the SNMP port opened, and the registry holds
		// the search stub.
		assertTrue(read("config/config.properties").indexOf("snmp.opened=true") >= 0);
		assertTrue(LocateRegistry.getRegistry(rmiPort).lookup(AppService.SEARCH_UPS) instanceof SearchUpsImp_Stub);
		String values = waitFor("data/127.0.0.2.txt", "DATA_INVOLTT=2290", 15000);
		assertTrue(values.indexOf("MODEL_MODEL=UPS 10K") >= 0);
		assertTrue(values.indexOf("DATA_OUTVOLTR=2300") >= 0);
		// The bypass frequency OID was removed from this card, so it must not appear, while the
		// other values are still polled.
		assertFalse(values.indexOf("DATA_BYPASSFREQ") >= 0);
	}

	@Test
	public void t2PollsEachVendorWithItsLines() throws Exception
	{
		waitFor("data/127.0.0.4.txt", "DATA_OUTVOLTT=230", 15000);
		waitFor("data/127.0.0.5.txt", "DATA_INVOLTR=2300", 15000);
		String oneLine = waitFor("data/127.0.0.6.txt", "DATA_INVOLTR=230", 15000);
		// Only the R input line appears for this card, with no S line.
		assertFalse(oneLine.indexOf("DATA_INVOLTS") >= 0);
	}

	@Test
	public void t3EventsFromStatusAlarmListsAndTraps() throws Exception
	{
		// Setting the output source to 5 must raise the on-battery and power-fail events. Setting
		// it back to 3 must raise their clearing partners.
		setValue(rfc1628, ".1.3.6.1.2.1.33.1.4.1.0", "i 5");
		waitFor(EVENTS, "127.0.0.2 ushaUpsOnBattery", 10000);
		waitFor(EVENTS, "127.0.0.2 ushaPowerFail", 5000);
		Thread.sleep(2500);
		setValue(rfc1628, ".1.3.6.1.2.1.33.1.4.1.0", "i 3");
		waitFor(EVENTS, "127.0.0.2 ushaUpsNotOnBattery", 10000);
		waitFor(EVENTS, "127.0.0.2 ushaPowerRestored", 5000);

		// Alarm lists as the vendors report them: Dell codes 57 and 13, and Eaton code 7. They
		// must become the events waited for below, as VendorRulesTest shows for the rules
		// themselves.
		setValue(dell, ".1.3.6.1.4.1.674.10902.2.120.4.2.0", "s 57,13");
		setValue(eaton, ".1.3.6.1.4.1.935.10.1.1.9.2.0", "s 7");
		waitFor(EVENTS, "127.0.0.5 dellInputUnderVoltage", 10000);
		waitFor(EVENTS, "127.0.0.5 ushaPowerFail", 5000);
		waitFor(EVENTS, "127.0.0.4 ushaUpsOnBattery", 5000);

		UpsCard.main(new String[] { "trap", "127.0.0.6", "127.0.0.1", snmpPort, "v1", ".1.3.6.1.4.1.2468.1.2.1", "2" });
		waitFor(EVENTS, "127.0.0.6 ushaPowerFail", 5000);
		UpsCard.main(new String[] { "trap", "127.0.0.6", "127.0.0.1", snmpPort, "v1", ".1.3.6.1.4.1.2468.1.2.1", "10" });
		waitFor(EVENTS, "127.0.0.6 ushaTestInProgress", 5000);
		Thread.sleep(2100);
		// the test result comes in the trap, under the vendor's own OID
		UpsCard.main(new String[] { "trap", "127.0.0.6", "127.0.0.1", snmpPort, "v1", ".1.3.6.1.4.1.2468.1.2.1", "9",
				".1.3.6.1.4.1.2468.1.2.1.1.6.3.0", "i", "2" });
		String events = waitFor(EVENTS, "127.0.0.6 ushaTestOver", 5000);
		// The test-over line must end with status=2, the value carried in the trap's binding.
		assertTrue(events, events.matches("(?s).*127\\.0\\.0\\.6 ushaTestOver, [^\\n]*, status=2\n.*"));
		// A v2 trap whose last trap OID number is 3, with an alarm-table entry, must be logged as
		// low battery.
		UpsCard.main(new String[] { "trap", "127.0.0.2", "127.0.0.1", snmpPort, "v2", ".1.3.6.1.2.1.33.2.3",
				".1.3.6.1.2.1.33.1.6.2.1.2.1", "o", ".1.3.6.1.2.1.33.1.6.3.3" });
		waitFor(EVENTS, "127.0.0.2 ushaLowBattery", 5000);
	}

	@Test
	public void t4CommunicationLostAfterTenPollsAndEstablishedAgain() throws Exception
	{
		card2.destroy();
		card2.waitFor();
		long stopped = System.currentTimeMillis();
		waitFor(EVENTS, "127.0.0.2 ushaCommunicationLost", 45000);
		// The lost event must not come before 9 × 3000 = 27000 ms after the card stopped. After
		// the restart it must be followed by an established event.
		assertTrue(System.currentTimeMillis() - stopped > 9 * 3000);
		card2 = startCard("127.0.0.2", cardPort, "card2.txt", "-noscan");
		waitFor(EVENTS, "127.0.0.2 ushaCommunicationEstablished", 15000);
	}

	@Test
	public void t5AStoredAgentIsLoadedWithTheCommasOfItsCredentials() throws Exception
	{
		// agents.txt is comma separated, so these credentials hold commas and a literal %2C. After
		// addAgent stores the agent and it is loaded again, all three must come back unchanged.
		// The loop waits up to 5 s, checking every 200 ms.
		SearchData entry = new SearchData();
		entry.setUsername("ups,user");
		entry.setAuthpassword("pub,lic%2C");
		entry.setPrivpassword("priv,pass");
		Agent stored = new Agent(new SearchSnmpEntry("127.0.0.7", entry),
				MibVendorFactory.instance().getVendor(ConstMibType.VENDOR_RFC1628), true);
		stored.setTypeid(ConstMibType.VENDOR_RFC1628.intValue());
		service.getAgentIO().addAgent(stored);
		long end = System.currentTimeMillis() + 5000;
		while (AgentBuffer.instance().getAgent("127.0.0.7") == null && System.currentTimeMillis() < end)
		{
			Thread.sleep(200);
		}
		Agent loaded = AgentBuffer.instance().getAgent("127.0.0.7");
		assertTrue(loaded != null);
		assertEquals("ups,user", loaded.getUsername());
		assertEquals("pub,lic%2C", loaded.getAuthpassword());
		assertEquals("priv,pass", loaded.getPrivpassword());
	}
}
