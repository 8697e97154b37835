/*
 * Stand-in for AdventNet's com.adventnet.snmp.snmp2 (not served by any registry):
 * a small working replacement written from this module's callers; SNMP4J does the SNMP work.
 */
package com.adventnet.snmp.snmp2;

/** The v3 engine ids that SNMP4J discovered in the sessions of one SnmpAPI, by agent ip and port. */
public class SnmpEngineTable
{
	private SnmpAPI api;

	SnmpEngineTable(SnmpAPI api)
	{
		this.api = api;
	}

	/** The engine id of the agent, or null when none is known. */
	public Object getEntry(String ip, int port)
	{
		Object[] sessions = api.getSessions();
		for (int i = 0; i < sessions.length; i++)
		{
			byte[] engineID = ((SnmpSession) sessions[i]).getEngineID(ip, port);
			if (engineID != null)
			{
				return engineID;
			}
		}
		return null;
	}

	public void removeEntry(String ip, int port)
	{
		Object[] sessions = api.getSessions();
		for (int i = 0; i < sessions.length; i++)
		{
			((SnmpSession) sessions[i]).removeEngineID(ip, port);
		}
	}
}
