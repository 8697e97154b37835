/*
 * Stand-in for AdventNet's com.adventnet.snmp.snmp2 (not served by any registry):
 * a small working replacement written from this module's callers; SNMP4J does the SNMP work.
 */
package com.adventnet.snmp.snmp2;

public interface SnmpClient
{
	boolean callback(SnmpSession session, SnmpPDU pdu, int requestID);

	boolean authenticate(SnmpPDU pdu, String community);

	void debugPrint(String debugOutput);
}
