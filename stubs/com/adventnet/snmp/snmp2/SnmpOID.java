/*
 * Stand-in for AdventNet's com.adventnet.snmp.snmp2 (not served by any registry):
 * a small working replacement written from this module's callers; SNMP4J does the SNMP work.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;

public class SnmpOID
{
	private OID oid;

	public SnmpOID(String soid)
	{
		oid = new OID(soid.startsWith(".") ? soid.substring(1) : soid);
	}

	SnmpOID(OID oid)
	{
		this.oid = oid;
	}

	OID toOID()
	{
		return oid;
	}

	public Object getVarObject()
	{
		return toString();
	}

	public boolean equals(Object o)
	{
		return (o instanceof SnmpOID) && oid.equals(((SnmpOID) o).oid);
	}

	public int hashCode()
	{
		return oid.hashCode();
	}

	public String toString()
	{
		return "." + oid.toDottedString();
	}
}
