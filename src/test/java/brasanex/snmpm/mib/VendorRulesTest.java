/*
 * Checks the vendor alarm rules and the event table behind them. A Recorder device is handed to a
 * vendor's processAlarmString, and it stores each event id it gets instead of acting on it. The
 * table test walks every public field of ConstTrap, looks up its TrapItem in SnmpTrap, and checks
 * labels and partner links.
 */
package brasanex.snmpm.mib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import brasanex.event.ConstTrap;
import brasanex.event.SnmpTrap;
import brasanex.event.TrapItem;
import brasanex.snmp.ConstMibType;
import brasanex.snmpm.api.Agent;
import brasanex.snmpm.api.Device;
import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.api.SearchSnmpEntry;
import brasanex.snmpm.data.UpsStatusEx;

/**
 * How the vendors' alarm lists become events, and the event table they rest on.
 */
public class VendorRulesTest implements ConstTrap
{
	/** A device that keeps the events handed to it. */
	private static class Recorder extends Device
	{
		/**
		 * Trap ids in the order processEvent received them, both raised and cleared.
		 */
		private List events = new ArrayList();

		Recorder(MibVendor vendor)
		{
			super(new Agent(new SearchSnmpEntry("127.0.0.9", new SearchData()), vendor, false), false);
		}

		public void processEvent(EventItem event)
		{
			events.add(event.getTrapid());
		}
	}

	/**
	 * Runs one alarm string through the vendor on a new recorder and a new UpsStatusEx, so events
	 * from earlier calls cannot show up.
	 */
	private static List alarms(Integer type, String alarmStatus)
	{
		MibVendor vendor = MibVendorFactory.instance().getVendor(type);
		Recorder device = new Recorder(vendor);
		vendor.processAlarmString(device, alarmStatus, new UpsStatusEx());
		return device.events;
	}

	@Test
	public void eatonRaisesTheListedAlarmsAndClearsTheOthers()
	{
		// Eaton "7,1" raises on battery and power fail. The low battery alarm is absent, so it is
		// cleared as return-from-low-battery rather than raised.
		List events = alarms(ConstMibType.VENDOR_EATON, "7,1");
		assertTrue(events.contains(ID_ushaUpsOnBattery));
		assertTrue(events.contains(ID_ushaPowerFail));
		assertTrue(events.contains(ID_ushaReturnFromLowBattery));
		assertFalse(events.contains(ID_ushaUpsNotOnBattery));
		assertFalse(events.contains(ID_ushaLowBattery));
	}

	@Test
	public void dellFailsPowerOnAnAcAlarmAndTakesManualBypassAsBypass()
	{
		// Dell 13 gives power fail and input under voltage, and 55 gives manual bypass, which is
		// also reported as bypass on. The absent over-voltage alarm comes back as its OK event. An
		// empty list gives power restored and online, with no power fail.
		List events = alarms(ConstMibType.VENDOR_DELL, "13,55");
		assertTrue(events.contains(ID_ushaPowerFail));
		assertTrue(events.contains(ID_dellInputUnderVoltage));
		assertTrue(events.contains(ID_dellOnManualBypass));
		assertTrue(events.contains(ID_ushaBypassOn));
		assertTrue(events.contains(ID_dellInputOverVoltageOK));
		events = alarms(ConstMibType.VENDOR_DELL, "");
		assertTrue(events.contains(ID_ushaPowerRestored));
		assertTrue(events.contains(ID_ushaUpsOnline));
		assertFalse(events.contains(ID_ushaPowerFail));
	}

	@Test
	public void everyEventHasItsItemAndPartnersPointAtEachOther() throws Exception
	{
		// There are 165 ids. Each must have an item whose label is the field name without "ID_". A
		// partner must point back with the same Integer instance, and exactly one of each pair is
		// a clearing event. Only 3 ids have no partner.
		Field[] fields = ConstTrap.class.getFields();
		assertEquals(165, fields.length);
		int alone = 0;
		for (int i = 0; i < fields.length; i++)
		{
			Integer trapid = (Integer) fields[i].get(null);
			TrapItem item = SnmpTrap.getItem(trapid);
			assertNotNull(fields[i].getName(), item);
			assertEquals(fields[i].getName(), "ID_" + item.getLabel());
			if (item.getRelateid() == null)
			{
				alone++;
				continue;
			}
			TrapItem partner = SnmpTrap.getItem(item.getRelateid());
			assertSame(trapid, partner.getRelateid());
			assertTrue(item.getClear() != partner.getClear());
		}
		assertEquals(3, alone);
		assertTrue(SnmpTrap.getItem(ID_ushaTestOver).getClear());
		// Test in progress is paired with test over, which is the clearing one.
		assertSame(ID_ushaTestOver, SnmpTrap.getItem(ID_ushaTestInProgress).getRelateid());
	}
}
