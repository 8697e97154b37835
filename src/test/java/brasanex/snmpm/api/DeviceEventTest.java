/*
 * Drives Device.processEvent and the send counter of devices built on RFC1628 agents, then checks
 * the event names that each ip leaves in the events log.
 */
package brasanex.snmpm.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import brasanex.event.ConstTrap;
import brasanex.snmp.ConstMibType;
import brasanex.snmpm.TestSupport;
import brasanex.snmpm.io.DeviceIO;
import brasanex.snmpm.mib.EventItem;
import brasanex.snmpm.mib.MibVendorFactory;

/**
 * Device's event handling, written through DeviceIO to data/events.log.
 */
public class DeviceEventTest implements ConstTrap
{
	@BeforeClass
	public static void prepare() throws Exception
	{
		TestSupport.prepare();
		// Gives the buffer a DeviceIO so the devices' events reach data/events.log, which prepare
		// has just emptied.
		AgentBuffer.instance().setDeviceIO(new DeviceIO());
	}

	private static Device device(String ip)
	{
		Agent agent = new Agent(new SearchSnmpEntry(ip, new SearchData()),
				MibVendorFactory.instance().getVendor(ConstMibType.VENDOR_RFC1628), false);
		return agent.getDevice();
	}

	private static List events(String ip) throws Exception
	{
		// Waits before reading, so that writes landing after the calls return are still counted.
		Thread.sleep(800);
		List events = new ArrayList();
		String[] lines = TestSupport.read("data/events.log").split("\n");
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i].startsWith(ip + " "))
			{
				events.add(lines[i].substring(ip.length() + 1, lines[i].indexOf(',')));
			}
		}
		return events;
	}

	@Test
	public void anAlarmAndTheEventThatClearsItAreWrittenOnceEach() throws Exception
	{
		Device device = device("127.0.0.9");
		long now = System.currentTimeMillis();
		// By the expectation below, three of these events write nothing: the clearing event before
		// any alarm, the repeated alarm, and one of the two later clearing events.
		device.processEvent(new EventItem(ID_ushaReturnFromLowBattery, 0, now - 9000));
		device.processEvent(new EventItem(ID_ushaLowBattery, 0, now - 8000));
		device.processEvent(new EventItem(ID_ushaLowBattery, 0, now - 7000));
		device.processEvent(new EventItem(ID_ushaReturnFromLowBattery, 0, now - 7500));
		device.processEvent(new EventItem(ID_ushaReturnFromLowBattery, 0, now));
		device.processEvent(new EventItem(ID_ushaUpsRebooted, 0, now));
		List expected = new ArrayList();
		expected.add("ushaLowBattery");
		expected.add("ushaReturnFromLowBattery");
		expected.add("ushaUpsRebooted");
		assertEquals(expected, events("127.0.0.9"));
	}

	@Test
	public void whileDisconnectedOnlyCommunicationEventsAreWritten() throws Exception
	{
		Device device = device("127.0.0.8");
		for (int i = 0; i < Device.DISCONNECT_COUNT; i++)
		{
			device.addSendCount();
		}
		assertEquals(0, events("127.0.0.8").size());
		// By the expectation, one send beyond DISCONNECT_COUNT writes the lost event. The power
		// failure reported while disconnected writes nothing, and resetSendCount writes the
		// re-established event.
		device.addSendCount();
		device.processEvent(new EventItem(ID_ushaPowerFail));
		Thread.sleep(2100);
		device.resetSendCount();
		List expected = new ArrayList();
		expected.add("ushaCommunicationLost");
		expected.add("ushaCommunicationEstablished");
		assertEquals(expected, events("127.0.0.8"));
	}
}
