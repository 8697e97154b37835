/*
 * Stand-in for AdventNet's com.adventnet.snmp.snmp2 (not served by any registry):
 * a small working replacement written from this module's callers; SNMP4J does the SNMP work.
 */
package com.adventnet.snmp.snmp2;

public class SnmpVarBind
{
	private SnmpOID oid;
	private SnmpVar variable;

	SnmpVarBind(SnmpOID oid, SnmpVar variable)
	{
		this.oid = oid;
		this.variable = variable;
	}

	public SnmpOID getObjectID()
	{
		return oid;
	}

	public SnmpVar getVariable()
	{
		return variable;
	}

	public String toString()
	{
		return oid + ": " + variable;
	}
}
