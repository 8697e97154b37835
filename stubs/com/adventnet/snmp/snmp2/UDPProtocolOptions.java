/*
 * Stand-in for AdventNet's com.adventnet.snmp.snmp2 (not served by any registry):
 * a small working replacement written from this module's callers; SNMP4J does the SNMP work.
 */
package com.adventnet.snmp.snmp2;

/** Local port of a session, or the sender's address of a received PDU. */
public class UDPProtocolOptions
{
	private int localPort;
	private String localAddress = "";
	private String remoteHost;

	public UDPProtocolOptions()
	{
	}

	UDPProtocolOptions(String remoteHost)
	{
		this.remoteHost = remoteHost;
	}

	public int getLocalPort()
	{
		return localPort;
	}

	public void setLocalPort(int localPort)
	{
		this.localPort = localPort;
	}

	public String getLocalAddress()
	{
		return localAddress;
	}

	void setLocalAddress(String localAddress)
	{
		this.localAddress = localAddress;
	}

	public String getRemoteHost()
	{
		return remoteHost;
	}
}
