package brasanex.snmpm.mib;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.Collection;

import brasanex.snmpm.api.Device;
import brasanex.snmpm.data.UpsStatusEx;

/**
 * The OIDs of one card vendor's MIB and how its traps and alarm lists become events.
 */
public interface MibVendor
{
	Collection getModelOids();

	OidItem getModelOid(Integer key);

	Collection getDataOids();

	OidItem getDataOid(Integer key);

	String getString(SnmpPDU pdu, OidItem item);

	Integer getInteger(SnmpPDU pdu, OidItem item);

	String getInvROid();

	/**
	 * The MIB type id that MibVendorFactory.getVendor matches and agents.txt stores.
	 */
	Integer getType();

	/**
	 * The OID prefix that getVendorByOid looks for in an agent's sysObjectID.
	 */
	String getKeyoid();

	void processTrap(Device device, SnmpPDU pdu);

	void processAlarmString(Device device, String alarmStatus, UpsStatusEx status);
}
