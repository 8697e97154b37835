/*
 * Stand-in for AdventNet's com.adventnet.snmp.snmp2 (not served by any registry):
 * a small working replacement written from this module's callers; SNMP4J does the SNMP work.
 */
package com.adventnet.snmp.snmp2;

import java.util.Vector;

/** Holds the sessions opened with it, so that its engine table sees their v3 engine ids. */
public class SnmpAPI
{
	private Vector sessions = new Vector();
	private SnmpEngineTable engineTable = new SnmpEngineTable(this);

	public SnmpEngineTable getSnmpEngine()
	{
		return engineTable;
	}

	void addSession(SnmpSession session)
	{
		sessions.add(session);
	}

	void removeSession(SnmpSession session)
	{
		sessions.remove(session);
	}

	Object[] getSessions()
	{
		return sessions.toArray();
	}
}
