/*
 * Builds, once at class load, a lookup from each integer id declared in ConstTrap to a TrapItem,
 * then links each alarm to the event that clears it. The static block first reflects over
 * ConstTrap's public fields to create every item. Only after that does it call pair, which needs
 * both ids to be in the map already. getItem is the only read access, and no code here changes the
 * map after class initialization.
 */
package brasanex.event;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The event table: one TrapItem per ConstTrap id, labelled with the id's name.
 * An alarm's relate id is the event that clears it; a clearing event's relate id is the alarm it clears.
 */
public class SnmpTrap implements ConstTrap
{
	/**
	 * Raw map from Integer id to TrapItem, written only inside the static initializer and pair.
	 */
	private static Map items = new HashMap();

	static
	{
		// getFields on an interface returns its public constants, including any inherited from
		// superinterfaces.
		Field[] fields = ConstTrap.class.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			try
			{
				// get(null) works because interface fields are static; an int or an Integer
				// constant both come back as an Integer.
				Integer trapid = (Integer) fields[i].get(null);
				// The label drops the first three characters, so ID_upsOutputOff becomes
				// upsOutputOff; if two fields share a value, the later put replaces the earlier
				// item.
				items.put(trapid, new TrapItem(fields[i].getName().substring(3)));
			}
			catch (IllegalAccessException e)
			{
			}
		}

		// Each call links one alarm to its clearing event; if an id were given to pair twice, the
		// last call would decide its relate id.
		pair(ID_ushaPowerFail, ID_ushaPowerRestored);
		pair(ID_ushaLowBattery, ID_ushaReturnFromLowBattery);
		pair(ID_ushaUpsFailed, ID_ushaUpsOk);
		pair(ID_ushaUpsOnBattery, ID_ushaUpsNotOnBattery);
		pair(ID_ushaTestInProgress, ID_ushaTestOver);
		pair(ID_ushaBypassOn, ID_ushaUpsOnline);
		pair(ID_ushaCommunicationLost, ID_ushaCommunicationEstablished);
		pair(ID_ushaUpsGoingDown, ID_ushaUpsTurnedOff);
		pair(ID_ushaUpsSleeping, ID_ushaUpsWokeUp);
		pair(ID_ushaUpsOverTemperature, ID_ushaUpsNotOverTemperature);
		pair(ID_ushaUpsOverLoad, ID_ushaUpsNotOverLoad);
		pair(ID_ushaUpsModuleInserted, ID_ushaUpsModuleRemoved);
		pair(ID_emdTemperatureTooHigh, ID_emdTemperatureNotHigh);
		pair(ID_emdTemperatureTooLow, ID_emdTemperatureNotLow);
		pair(ID_emdHumidityTooHigh, ID_emdHumidityNotHigh);
		pair(ID_emdHumidityTooLow, ID_emdHumidityNotLow);
		pair(ID_emdAlarm1Active, ID_emdAlarm1Normal);
		pair(ID_emdAlarm2Active, ID_emdAlarm2Normal);
		pair(ID_ushaUpsInternalwarning, ID_ushaUpsReturnFromInternalwarning);
		pair(ID_ushaUpsEPOActive, ID_ushaUpsReturnFromEPOActive);
		pair(ID_ushaUpsModuleUnlock, ID_ushaUpsReturnFromModuleUnlock);
		pair(ID_ushaUpsMain1Neutralloss, ID_ushaUpsReturnFromMain1Neutralloss);
		pair(ID_ushaUpsMain1phaseerror, ID_ushaUpsReturnFromMain1phaseerror);
		pair(ID_ushaUpsSitefault, ID_ushaUpsReturnFromSitefault);
		pair(ID_ushaUpsBypassAbnormal, ID_ushaUpsReturnFromBypassAbnormal);
		pair(ID_ushaUpsBypassPhaseError, ID_ushaUpsReturnFromBypassPhaseError);
		pair(ID_ushaUpsBatteryOpen, ID_ushaUpsReturnFromBatteryOpen);
		pair(ID_ushaUpsBatteryOverCharge, ID_ushaUpsReturnFromBatteryOverCharge);
		pair(ID_ushaUpsBatteryReverse, ID_ushaUpsReturnFromBatteryReverse);
		pair(ID_ushaUpsOverloadforewarning, ID_ushaUpsReturnFromOverloadforewarning);
		pair(ID_ushaUpsOverloadWarning, ID_ushaUpsReturnFromOverloadWarning);
		pair(ID_ushaUpsFanLock, ID_ushaUpsReturnFromFanLock);
		pair(ID_ushaUpsMaintaincoverisopen, ID_ushaUpsReturnFromMaintaincoverisopen);
		pair(ID_ushaUpsChargerfault, ID_ushaUpsReturnFromChargerfault);
		pair(ID_ushaUpsModulelocationerror, ID_ushaUpsReturnFromModulelocationerror);
		pair(ID_ushaUpsTurnonabnormal, ID_ushaUpsReturnFromTurnonabnormal);
		pair(ID_ushaUpsRedundancyloss, ID_ushaUpsReturnFromRedundancyloss);
		pair(ID_ushaUpsHotSwapActived, ID_ushaUpsReturnFromHotSwapActived);
		pair(ID_ushaUpsBatteryInform, ID_ushaUpsReturnFromBatteryInform);
		pair(ID_ushaUpsInspectionInform, ID_ushaUpsReturnFromInspectionInform);
		pair(ID_ushaUpsGuaranteeInform, ID_ushaUpsReturnFromGuaranteeInform);
		pair(ID_ushaUpsTemperatureLow, ID_ushaUpsReturnFromTemperatureLow);
		pair(ID_ushaUpsTemperatureHigh, ID_ushaUpsReturnFromTemperatureHigh);
		pair(ID_ushaUpsBatteryOverTemperature, ID_ushaUpsReturnFromBatteryOverTemperature);
		pair(ID_ushaUpsFanMaintainInform, ID_ushaUpsReturnFromFanMaintainInform);
		pair(ID_ushaUpsBusCapacitanceMaintainInform, ID_ushaUpsReturnFromBusCapacitanceMaintainInform);
		pair(ID_ushaUpsSystemOverCapacity, ID_ushaUpsReturnFromSystemOverCapacity);
		pair(ID_upsOutputOff, ID_upsOutputRestore);
		pair(ID_upsAvrMode, ID_upsReturnFromAvrMode);
		pair(ID_eventEpromFail, ID_clearEpromFail);
		pair(ID_dellInverterOverVoltage, ID_dellInverterOverVoltageOK);
		pair(ID_dellInverterUnderVoltage, ID_dellInverterUnderVoltageOK);
		pair(ID_dellBypassFrequencyOutOfRange, ID_dellBypassFrequencyOutOfRangeOK);
		pair(ID_dellOnBuck, ID_dellReturnFromBuck);
		pair(ID_dellOnBoost, ID_dellReturnFromBoost);
		pair(ID_dellInputOverVoltage, ID_dellInputOverVoltageOK);
		pair(ID_dellInputUnderVoltage, ID_dellInputUnderVoltageOK);
		pair(ID_dellInputFrequencyOutOfRange, ID_dellInputFrequencyOutOfRangeOK);
		pair(ID_dellRemoteEmergencyPoweroff, ID_dellRemoteEmergencyPoweroffOK);
		pair(ID_dellDClinkOverVoltage, ID_dellDClinkOverVoltageOK);
		pair(ID_dellDClinkUnderVoltage, ID_dellDClinkUnderVoltageOK);
		pair(ID_dellNegDClinkOverVoltage, ID_dellNegDClinkOverVoltageOK);
		pair(ID_dellNegDClinkUnderVoltage, ID_dellNegDClinkUnderVoltageOK);
		pair(ID_dellRectifierFault, ID_dellRectifierOK);
		pair(ID_dellInverterFault, ID_dellInverterOK);
		pair(ID_dellShutdownImminent, ID_dellShutdownImminentOK);
		pair(ID_dellOutputShortCircuit, ID_dellOutputShortCircuitOK);
		pair(ID_dellUtilityNotPresent, ID_dellUtilityPresent);
		pair(ID_dellHeatSinkOverTemperature, ID_dellHeatSinkOverTemperatureOK);
		pair(ID_dellBypassNotAvailable, ID_dellBypassAvailable);
		pair(ID_dellOnManualBypass, ID_dellReturnFromManualBypass);
		pair(ID_dellDClinkImbalance, ID_dellDClinkImbalanceOK);
		// The first argument is always treated as the alarm, whatever its name: here ABMOn and
		// LoadSegment1Off are the alarms, and ABMOff and LoadSegment1On get clear set.
		pair(ID_dellABMOn, ID_dellABMOff);
		pair(ID_dellLoadSegment1Off, ID_dellLoadSegment1On);
		pair(ID_dellLoadSegment2Off, ID_dellLoadSegment2On);
		pair(ID_dellInHighEfficiencyMode, ID_dellReturnFromHighEfficiencyMode);
		pair(ID_dellRectifierOverCurrent, ID_dellRectifierOverCurrentOK);
		pair(ID_dellInverterOverCurrent, ID_dellInverterOverCurrentOK);
		pair(ID_dellBypassOverVoltage, ID_dellBypassOverVoltageOK);
		pair(ID_dellToBypassCommand, ID_dellClearToBypassCommand);
		pair(ID_dellFromBypassCommand, ID_dellClearFromBypassCommand);
	}

	/**
	 * Both ids must already be keys, or getItem returns null and the call throws
	 * NullPointerException during class initialization. For example, pair(ID_upsOutputOff,
	 * ID_upsOutputRestore) gives each of the two items the other's id.
	 */
	private static void pair(Integer alarm, Integer clear)
	{
		getItem(alarm).setRelateid(clear);
		TrapItem item = getItem(clear);
		item.setRelateid(alarm);
		// Only the clearing side is marked, so the alarm keeps the default false and getClear
		// tells the two apart.
		item.setClear(true);
	}

	/**
	 * Returns null for any id not declared in ConstTrap.
	 */
	public static TrapItem getItem(Integer trapid)
	{
		return (TrapItem) items.get(trapid);
	}
}
