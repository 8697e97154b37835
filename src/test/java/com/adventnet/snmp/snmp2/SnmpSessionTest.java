package com.adventnet.snmp.snmp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import brasanex.snmpm.TestSupport;
import upscard.UpsCard;

/**
 * The SNMP library replacement in real exchanges with the card stand-in on 127.0.0.7.
 */
public class SnmpSessionTest implements SnmpClient
{
	private static final String SYSDESCR = ".1.3.6.1.2.1.1.1.0";
	private static final String SYSOBJECTID = ".1.3.6.1.2.1.1.2.0";
	private static final String MISSING = ".1.3.6.1.2.1.33.1.9.9.0";
	private static int cardPort;
	private static SnmpAPI api = new SnmpAPI();
	private static SnmpSession session;
	private static List received = new ArrayList();

	@BeforeClass
	public static void open() throws Exception
	{
		TestSupport.prepare();
		cardPort = TestSupport.freeUdpPort();
		TestSupport.table("rfc1628.txt", "card7.txt");
		TestSupport.startCard("127.0.0.7", String.valueOf(cardPort), "card7.txt", "-noscan");
		session = new SnmpSession(api);
		session.getProtocolOptions().setLocalPort(TestSupport.freeUdpPort());
		session.open();
		session.addSnmpClient(new SnmpSessionTest());
	}

	@AfterClass
	public static void close()
	{
		session.close();
	}

	public boolean callback(SnmpSession session, SnmpPDU pdu, int requestID)
	{
		synchronized (received)
		{
			received.add(pdu);
			received.notifyAll();
		}
		return true;
	}

	public boolean authenticate(SnmpPDU pdu, String community)
	{
		return true;
	}

	public void debugPrint(String debugOutput)
	{
	}

	private static SnmpPDU get(int version, String password, String... oids)
	{
		SnmpPDU pdu = new SnmpPDU();
		pdu.setRemoteHost("127.0.0.7");
		pdu.setRemotePort(cardPort);
		pdu.setVersion(version);
		pdu.setReqid(1000);
		pdu.setCommunity(password);
		pdu.setUserName("upsuser");
		pdu.setSecurityLevel((byte) 3);
		pdu.setAuthPassword(password);
		pdu.setPrivPassword("privpass123");
		for (int i = 0; i < oids.length; i++)
		{
			pdu.addNull(new SnmpOID(oids[i]));
		}
		return pdu;
	}

	/** The PDUs received until count of them are there, or none after the wait. */
	private static List take(int count, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		synchronized (received)
		{
			while (received.size() < count && System.currentTimeMillis() < end)
			{
				received.wait(100);
			}
			List result = new ArrayList(received);
			received.clear();
			return result;
		}
	}

	@Test
	public void answersKeepTheCallersReqidAndOidsPrintWithALeadingDot() throws Exception
	{
		session.send(get(0, "public", SYSOBJECTID));
		session.send(get(0, "public", SYSDESCR));
		List answers = take(2, 5000);
		assertEquals(2, answers.size());
		for (int i = 0; i < 2; i++)
		{
			SnmpPDU pdu = (SnmpPDU) answers.get(i);
			assertEquals(-94, pdu.getCommand());
			assertEquals(1000, pdu.getReqid());
			assertEquals("", pdu.getError());
			assertEquals("127.0.0.7", ((UDPProtocolOptions) pdu.getProtocolOptions()).getRemoteHost());
			if (pdu.getVariable(new SnmpOID(SYSOBJECTID)) != null)
			{
				assertEquals(".1.3.6.1.4.1.99999.1", pdu.getVariable(new SnmpOID("1.3.6.1.2.1.1.2.0")).toString());
				assertEquals(SYSOBJECTID, pdu.getObjectID(0).toString());
				assertEquals(SYSOBJECTID, pdu.getObjectID(0).getVarObject().toString());
				assertTrue(pdu.printVarBinds().startsWith(SYSOBJECTID));
				assertTrue(pdu.getVariableBindings().get(0).toString().startsWith(SYSOBJECTID));
			}
		}
	}

	@Test
	public void aV1ErrorNamesTheFailingOidAndAV2NoSuchObjectHasNoValue() throws Exception
	{
		session.send(get(0, "public", SYSDESCR, MISSING));
		SnmpPDU v1 = (SnmpPDU) take(1, 5000).get(0);
		assertTrue(v1.getError(), v1.getError().indexOf(MISSING) >= 0);
		session.send(get(1, "public", SYSDESCR, MISSING));
		SnmpPDU v2 = (SnmpPDU) take(1, 5000).get(0);
		assertEquals("", v2.getError());
		assertNull(v2.getVariable(new SnmpOID(MISSING)).toValue());
		assertEquals("UPS network card (UPS-MIB)", v2.getVariable(new SnmpOID(SYSDESCR)).toValue());
	}

	@Test
	public void v3AnswersTheRightPasswordOnlyAndItsEngineCanBeForgotten() throws Exception
	{
		session.send(get(3, "authpass123", SYSDESCR));
		assertEquals(1, take(1, 5000).size());
		assertNotNull(api.getSnmpEngine().getEntry("127.0.0.7", cardPort));
		session.send(get(3, "wrongpass99", SYSDESCR));
		assertEquals(0, take(1, 3000).size());
		api.getSnmpEngine().removeEntry("127.0.0.7", cardPort);
		assertNull(api.getSnmpEngine().getEntry("127.0.0.7", cardPort));
		try
		{
			SnmpPDU pdu = get(3, "authpass123", SYSDESCR);
			pdu.setRemotePort(TestSupport.freeUdpPort());
			session.send(pdu);
			fail("no discovery without an agent");
		}
		catch (SnmpException e)
		{
			assertTrue(e.getMessage().indexOf("Discovery Failed") >= 0);
		}
	}

	@Test
	public void trapsReachTheClientWithTheirSpecificType() throws Exception
	{
		String port = String.valueOf(session.getProtocolOptions().getLocalPort());
		UpsCard.main(new String[] { "trap", "127.0.0.7", "127.0.0.1", port, "v1", ".1.3.6.1.4.1.935", "7" });
		SnmpPDU v1 = (SnmpPDU) take(1, 5000).get(0);
		assertEquals(-92, v1.getCommand());
		assertEquals(7, v1.getSpecificType());
		assertEquals("127.0.0.7", v1.getRemoteHost());
		UpsCard.main(new String[] { "trap", "127.0.0.7", "127.0.0.1", port, "v2", ".1.3.6.1.4.1.935.0.3" });
		SnmpPDU v2 = (SnmpPDU) take(1, 5000).get(0);
		assertEquals(-89, v2.getCommand());
		assertEquals(3, v2.getSpecificType());
	}

	@Test(expected = SnmpException.class)
	public void aPortInUseCannotBeOpened() throws Exception
	{
		SnmpSession second = new SnmpSession(api);
		second.getProtocolOptions().setLocalPort(session.getProtocolOptions().getLocalPort());
		second.open();
	}
}
