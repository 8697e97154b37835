/*
 * Stand-in for AdventNet's com.adventnet.snmp.snmp2 (not served by any registry):
 * a small working replacement written from this module's callers; SNMP4J does the SNMP work.
 */
package com.adventnet.snmp.snmp2;

public class SnmpException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SnmpException(String message)
	{
		super(message);
	}
}
