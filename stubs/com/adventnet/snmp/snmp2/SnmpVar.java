/*
 * Stand-in for AdventNet's com.adventnet.snmp.snmp2 (not served by any registry):
 * a small working replacement written from this module's callers; SNMP4J does the SNMP work.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.AssignableFromLong;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class SnmpVar
{
	private Variable variable;

	SnmpVar(Variable variable)
	{
		this.variable = variable;
	}

	/** The value, or null for NULL, noSuchObject, noSuchInstance and endOfMibView. */
	public Object toValue()
	{
		if (variable == null || variable instanceof Null)
		{
			return null;
		}
		if (variable instanceof Integer32)
		{
			return Integer.valueOf(((Integer32) variable).getValue());
		}
		if (variable instanceof AssignableFromLong)
		{
			return Long.valueOf(variable.toLong());
		}
		return toString();
	}

	public String toString()
	{
		if (variable instanceof OID)
		{
			return "." + ((OID) variable).toDottedString();
		}
		return String.valueOf(variable);
	}
}
