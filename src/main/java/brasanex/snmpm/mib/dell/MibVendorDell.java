/*
 * Adapts a Dell UPS to the shared SNMP vendor framework. initModel and initData register OidItems
 * that pair each data key with a standard UPS-MIB OID or an OID under OID_PREFIX, plus a type byte
 * and sometimes a scale rate. processTrap turns an incoming trap's specific type into an EventItem
 * through the TrapidDell mapping. processAlarmString takes a polled, comma-separated list of
 * active Dell trap ids. It first reports power fail or restore, then walks the odd ids, raising
 * each present id's event or the related event of each absent one.
 */
package brasanex.snmpm.mib.dell;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.HashSet;
import java.util.Set;

import brasanex.event.ConstTrap;
import brasanex.event.SnmpTrap;
import brasanex.event.TrapItem;
import brasanex.snmp.ConstMibType;
import brasanex.snmp.SnmpTool;
import brasanex.snmpm.api.Device;
import brasanex.snmpm.api.LogFileSnmp;
import brasanex.snmpm.data.ConstSnmpData;
import brasanex.snmpm.data.UpsStatusEx;
import brasanex.snmpm.mib.AbstractVendor;
import brasanex.snmpm.mib.EventItem;
import brasanex.snmpm.mib.OidItem;
import brasanex.snmpm.mib.Specific2Trapid;
import brasanex.tool.Strtool;

public class MibVendorDell extends AbstractVendor implements ConstSnmpData
{
	/**
	 * Also returned by getKeyoid, so this prefix is the key OID that identifies the vendor.
	 */
	public final static String OID_PREFIX =
		".1.3.6.1.4.1.674.10902.2";	
	
	private final static String
		OID_TESTRESULT = OID_PREFIX + ".120.5.2.0",  
		
		OID_ABMSTATUS = OID_PREFIX + ".120.5.1.0"  ;
		
		
	/**
	 * Trap ids that processAlarmString skips entirely. The static block adds only ABMOn, so that
	 * event comes only through processTrap.
	 */
	private final static Set outsourceEvents = new HashSet();

	/**
	 * If any of these ids appears in a polled alarm list, processACFail reports power fail. If
	 * none appears, it reports power restored.
	 */
	private final static int[] acFailTrap = new int[]{
		TrapidDell.InputOverVoltage,
		TrapidDell.InputUnderVoltage,
		TrapidDell.InputFrequencyOutOfRange,
		TrapidDell.UtilityNotPresent,
	};
	
	/**
	 * These mirror the TrapidDell ids that processAlarmString tests by number while scanning the
	 * trap range.
	 */
	private final static int TRAPID_ToBypassCommand = TrapidDell.ToBypassCommand;
	private final static int TRAPID_UpsOnBypass = TrapidDell.UpsOnBypass;
	private final static int TRAPID_OnManualBypass = TrapidDell.OnManualBypass;
	public final static int TRAPID_CommunicationLost = TrapidDell.CommunicationLost;
	public final static int TRAPID_CommunicationRestored = TrapidDell.CommunicationRestored;
	
	/**
	 * The same three suffixes that initData registers for DATA_SECONDT, DATA_SECOND1 and
	 * DATA_SECOND2.
	 */
	private static String[] newVersionOidSuffix = new String[]{
		".120.4.3.0", 
		".120.6.5.0", 
		".120.6.6.0"
	};
	
	/**
	 * Returns the shared static array itself, so a caller that writes into it changes it for every
	 * other caller.
	 */
	public static String[] getNewVersionOidSuffix()
	{
		return newVersionOidSuffix;
	}
	static
	{
        outsourceEvents.add(TrapidDell.ABMOn);
	}

	private Specific2Trapid traps = new TrapidDell();
	
	protected void initModel()
	{
		add(new OidItem(MODEL_MODEL,		".1.3.6.1.2.1.33.1.1.2.0"	, 	(byte) 4));
		add(new OidItem(MODEL_INLINES, 		".1.3.6.1.2.1.33.1.3.2.0" 	,	(byte) 2));
		add(new OidItem(MODEL_OUTLINES,		".1.3.6.1.2.1.33.1.4.3.0"	, 	(byte) 2));
		add(new OidItem(MODEL_ONOFFLINE,    OID_PREFIX + 
				".120.1.3.0"			, 	(byte) 2));
		add(new OidItem(MODEL_VENDOR,		OID_PREFIX + 
				".100.3.0"				, 	(byte) 4));  
		add(new OidItem(MODEL_UPSVERSION, 	".1.3.6.1.2.1.33.1.1.3.0"	, 	(byte) 4));  
		add(new OidItem(MODEL_SERIALNO, 	OID_PREFIX + 
				".120.1.2.0"			,	(byte) 4));  
	}

	protected void initData()
	{
		// The fourth argument is a rate; here getVoltRate gives 10. Items built without one use
		// OidItem's three-argument constructor.
		add(new OidItem(DATA_INVOLTR,	".1.3.6.1.2.1.33.1.3.3.1.3.1" 	, 	(byte) 2, getVoltRate()));
    	add(new OidItem(DATA_OUTVOLTR, 	".1.3.6.1.2.1.33.1.4.4.1.2.1" 	, 	(byte) 2, getVoltRate()));
    	add(new OidItem(DATA_OUTPOWERR,	".1.3.6.1.2.1.33.1.4.4.1.4.1" 	, 	(byte) 2));
    	add(new OidItem(DATA_LOADR, 	".1.3.6.1.2.1.33.1.4.4.1.5.1" 	, 	(byte) 2));
    	add(new OidItem(DATA_BATVOLT, 	".1.3.6.1.2.1.33.1.2.5.0" 		, 	(byte) 2));
    	add(new OidItem(DATA_INFREQ, 	".1.3.6.1.2.1.33.1.3.3.1.2.1" 	, 		(byte) 2));
    	add(new OidItem(DATA_OUTFREQ, 	".1.3.6.1.2.1.33.1.4.2.0" 		, 	(byte) 2));
    	add(new OidItem(DATA_TMPTURE, 	".1.3.6.1.2.1.33.1.2.7.0" 		, 	(byte) 2, getTempRate()));
    	add(new OidItem(DATA_BATTIME, 	OID_PREFIX +
				".120.5.3.0"					, 	(byte) 2));
    	add(new OidItem(DATA_BATCAPA, 	".1.3.6.1.2.1.33.1.2.4.0" 		, 	(byte) 2));
    	add(new OidItem(DATA_OUTCURR, 	".1.3.6.1.2.1.33.1.4.4.1.3.1" 	, 	(byte) 2));
    	add(new OidItem(DATA_BATSTATUS, ".1.3.6.1.2.1.33.1.2.1.0"		, 	(byte) 2));
    	add(new OidItem(DATA_OUTSOURCE, ".1.3.6.1.2.1.33.1.4.1.0"		, 	(byte) 2));
    	add(new OidItem(DATA_TESTRESULT, OID_TESTRESULT					, 	(byte) 2));
    	add(new OidItem(DATA_BATDISCH, ".1.3.6.1.2.1.33.1.2.2.0" 		, 	(byte) 2));
    	add(new OidItem(DATA_INCURR, ".1.3.6.1.2.1.33.1.3.3.1.4.1" 		, 	(byte) 2));
    	add(new OidItem(DATA_BYPASSVOLTR, ".1.3.6.1.2.1.33.1.5.3.1.2.1" , 	(byte) 2)); 
    	add(new OidItem(DATA_BYPASSFREQ,  ".1.3.6.1.2.1.33.1.5.1.0" 	, 	(byte) 2)); 
    	add(new OidItem(DATA_BUSVOLT, OID_PREFIX + 
				".120.3.1.0"		, 	(byte) 2, getVoltRate())); 
    	add(new OidItem(DATA_NBUSVOLT, OID_PREFIX + 
				".120.3.2.0"		, 	(byte) 2, getVoltRate())); 
    	add(new OidItem(DATA_UPSRTC, OID_PREFIX + 
				".120.4.1.0"	, 	(byte) 2)); 
    	add(new OidItem(DATA_OUTVAR, OID_PREFIX + 
				".120.2.9.0"	, 	(byte) 2));
    	
    	add(new OidItem(DATA_PRESENT_HDWAT, OID_PREFIX + 
				".120.2.1.0"	, 	(byte) 2)); 
    	add(new OidItem(DATA_PEAK_HDWAT, OID_PREFIX + 
				".120.2.2.0"	, 	(byte) 2)); 
    	add(new OidItem(DATA_PEAK_HDTIME, OID_PREFIX + 
				".120.2.3.0"	,	(byte) 2)); 
    	add(new OidItem(DATA_PEAK_CSWAT, OID_PREFIX + 
				".120.2.4.0"	, 	(byte) 2)); 
    	add(new OidItem(DATA_PEAK_CSTIME, OID_PREFIX + 
				".120.2.5.0"	, 	(byte) 2)); 
    	add(new OidItem(DATA_PRESENT_CSKWH, OID_PREFIX + 
				".120.2.6.0"	, 	(byte) 2, getKwhRate())); 
    	add(new OidItem(DATA_CUMUKWH, OID_PREFIX + 
				".120.2.7.0"	, 	(byte) 2, getKwhRate())); 
    	add(new OidItem(DATA_CUMUTIME, OID_PREFIX + 
				".120.2.8.0"	, 	(byte) 2));
    	
    	add(new OidItem(DATA_ALARMSTATUS, OID_PREFIX + 
				".120.4.2.0"	, 	(byte) 2));

    	add(new OidItem(DATA_ABMSTATUS, OID_ABMSTATUS	,	(byte) 2));
    	
    	add(new OidItem(DATA_ONDELAY, ".1.3.6.1.2.1.33.1.8.3.0"	, 	(byte) 2));
    	add(new OidItem(DATA_OFFDELAY, ".1.3.6.1.2.1.33.1.8.2.0"	, 	(byte) 2));
    	
    	// These three OIDs are OID_PREFIX plus the entries of newVersionOidSuffix, in the same
    	// order.
    	add(new OidItem(DATA_SECONDT, OID_PREFIX + 
				".120.4.3.0"	, 	(byte) 2));
    	add(new OidItem(DATA_SECOND1, OID_PREFIX + 
				".120.6.5.0"	, 	(byte) 2));
    	add(new OidItem(DATA_SECOND2, OID_PREFIX + 
				".120.6.6.0"	, 	(byte) 2));
	}

    private double getVoltRate()
    {
        return 10;
    }

    private double getTempRate()
    {
        return 10;
    }

    private double getBattimeRate()
    {
        return 60;
    }

	private double getKwhRate()
	{
		return 1;
	}
	
    public String getKeyoid()
    {
        return OID_PREFIX;
    }

    public Integer getType()
    {
        return ConstMibType.VENDOR_DELL;
    }

	/**
	 * Handles one received trap: it maps the trap's specific type to an event, optionally reads a
	 * status varbind, and passes the event to the device.
	 */
	public void processTrap(Device device, SnmpPDU pdu)
	{
		final Integer specific = new Integer(pdu.getSpecificType());

		LogFileSnmp.getInstance().debug("MibVendorDell : processTrap()"
			+ " : trap event specific=" + specific);

		EventItem evItem = getEvent(specific);
		// A specific type that TrapidDell does not map is dropped without logging beyond the debug
		// line above.
		if (evItem == null)
		{
            return;
		}

        // Every trap other than the two cases below is passed on with status 0.
        int status = 0;

        Integer trapid = evItem.getTrapid();
        if (trapid.equals(ConstTrap.ID_dellABMOn))
        {
        	// For an ABM-on trap, the status is the integer varbind at OID_ABMSTATUS carried in
        	// the same PDU, or 0 if that varbind is absent.
        	status = getInt(pdu, new SnmpOID(OID_ABMSTATUS));
        }
        else if (trapid.equals(ConstTrap.ID_ushaTestOver))
        {
            status = getInt(pdu, new SnmpOID(OID_TESTRESULT));            
        }

		evItem.setStatus(status);
		device.processEvent(evItem);
	}
	
    /**
     * Returns 0 when SnmpTool finds no integer for the OID, so a missing varbind cannot be told
     * apart from a real value of 0.
     */
    private int getInt(SnmpPDU pdu, SnmpOID oid)
    {
        Integer value = SnmpTool.getInteger(pdu, oid);
        if (value == null)
        {
            return 0;
        }

        return value.intValue();
    }
    
    /**
     * Sends exactly one event per call, fail or restored, no matter how many AC-fail ids match. An
     * empty specifics array gives power restored.
     */
    private void processACFail(Device device, int[] specifics)
    {
    	// power fail if at least one of the specifics is an AC-fail trap,
    	// otherwise power restored
    	boolean acFail = false;
    	for (int i = 0; i < specifics.length; i++)
    	{
    		for (int j = 0; j < acFailTrap.length; j++)
    		{    			
    			if (specifics[i] == acFailTrap[j])
				{
    				acFail = true;
					break;
				}
    		}
    	}
    	
    	if (acFail)
		{
            device.processEvent(
					new EventItem(ConstTrap.ID_ushaPowerFail));
		}
    	else
		{
            device.processEvent(
    				new EventItem(ConstTrap.ID_ushaPowerRestored));
		}
    	
    }
    
	/**
	 * Returns without any event when alarmStatus is null. status is read only for the test-over
	 * case, where it must not be null.
	 */
	public void processAlarmString(Device device, String alarmStatus,
			UpsStatusEx status)
	{
		if (alarmStatus == null)
		{
			return;
		}

		// For example, "3,25,x" becomes {3, 25, 0}. An entry that fails to parse stays 0, and 0
		// matches no id because the scan below starts at 1.
		String[] str_specifics = Strtool.split(alarmStatus, ",");
		int[] specifics = new int[str_specifics.length];
		for (int s = 0; s < str_specifics.length; s++)
		{
			specifics[s] = 0;
			try
			{
				Integer specific = Integer.valueOf(str_specifics[s]);
				specifics[s] = specific.intValue(); 
			}
			catch (Exception e)
			{}
		}
			
		// The power-fail or power-restored event is sent before any per-id event from the loop
		// below.
		processACFail(device, specifics);
		
		// dell trapids go from 1 to 97
		for (int dellTrapid = 1; dellTrapid <= TrapidDell.MAX_TRAP_NUM; dellTrapid++)
		{			
			// even trapids are skipped, except the to-bypass command,
			// as are the communication lost/restored trapids
			if (dellTrapid % 2 == 0 && dellTrapid != TRAPID_ToBypassCommand
					|| dellTrapid == TRAPID_CommunicationLost
					|| dellTrapid == TRAPID_CommunicationRestored)
			{
				// For example, id 2 is skipped unless it equals TRAPID_ToBypassCommand. The
				// communication lost and restored ids are skipped whatever their parity.
				continue;
			}

			// outsourceEvents ids are never raised or cleared from the alarm list.
			if (outsourceEvents.contains(new Integer(dellTrapid)))
			{
				continue;
			}
									
			// this trapid in the specifics?  default to false
			boolean haveEvent = false;
			for (int j = 0; j < specifics.length; j++)
			{
				if (dellTrapid == specifics[j])
				{
					haveEvent = true;
					break;
				}
			}
				
			// special case ups on bypass
			if (dellTrapid == TRAPID_UpsOnBypass && !haveEvent)
			{
				// Only reached for UpsOnBypass when it is not itself listed. Then a listed
				// OnManualBypass id also counts as the UPS being on bypass.
				for (int j = 0; j < specifics.length; j++)
				{
					if (TRAPID_OnManualBypass == specifics[j])
					{
						haveEvent = true;
						break;
					}
				}
			}
				
			Integer specific = new Integer(dellTrapid);
			// A present id is sent as its own mapped event; an unmapped id sends nothing.
			if (haveEvent)
			{
				EventItem evItem = getEvent(specific);
				if (evItem != null)
					device.processEvent(evItem);
			}
			else
			{
				// An absent id is mapped to its trap id, and the TrapItem's related id is sent
				// instead. When the related id is test-over, it carries the polled test result.
				// Ids with no mapping or no TrapItem send nothing.
				Integer trapid = traps.getTrapid(specific);
				if (trapid != null)
				{
					TrapItem trapItem = SnmpTrap.getItem(trapid);
					if (trapItem != null)
					{
						Integer relateid = trapItem.getRelateid();
						EventItem event = new EventItem(relateid);
						if (ConstTrap.ID_ushaTestOver.equals(relateid))
						{
							event.setStatus(status.getTestresult());
						}
						device.processEvent(event);
					}
				}
			}
		}
	}
	
	/**
	 * Returns a new EventItem for each call, so callers can set its status without affecting other
	 * events. It returns null when TrapidDell has no trap id for the specific type.
	 */
	private EventItem getEvent(Integer specific)
	{
		Integer trapid = traps.getTrapid(specific);
		if (trapid == null)
		{
			return null;
		}
		
		return new EventItem(trapid);		
	}
}
