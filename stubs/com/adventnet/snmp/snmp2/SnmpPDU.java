/*
 * Stand-in for AdventNet's com.adventnet.snmp.snmp2 (not served by any registry):
 * a small working replacement written from this module's callers; SNMP4J does the SNMP work.
 */
package com.adventnet.snmp.snmp2;

import java.net.InetAddress;
import java.util.Vector;

/**
 * A GET request to send (the default command), or a received answer (-94), v1 trap (-92) or v2 trap (-89).
 */
public class SnmpPDU
{
	private byte command = (byte) 0xA0;
	private int reqid;
	private int clientID;
	private int version;
	private String community;
	private String userName = "";
	private byte securityLevel;
	private int authProtocol = 21;
	private String authPassword = "";
	private String privPassword = "";
	private String remoteHost;
	private int remotePort = 161;
	private InetAddress address;
	private Vector varBinds = new Vector();
	private int errorStatus;
	private int errorIndex;
	private int specificType;

	public SnmpPDU()
	{
	}

	SnmpPDU(byte command, InetAddress address, int port)
	{
		this.command = command;
		this.address = address;
		this.remoteHost = address.getHostAddress();
		this.remotePort = port;
	}

	void setError(int errorStatus, int errorIndex)
	{
		this.errorStatus = errorStatus;
		this.errorIndex = errorIndex;
	}

	void setSpecificType(int specificType)
	{
		this.specificType = specificType;
	}

	void addVarBind(SnmpVarBind varBind)
	{
		varBinds.add(varBind);
	}

	public byte getCommand()
	{
		return command;
	}

	public int getReqid()
	{
		return reqid;
	}

	public void setReqid(int reqid)
	{
		this.reqid = reqid;
	}

	public int getClientID()
	{
		return clientID;
	}

	public void setClientID(int clientID)
	{
		this.clientID = clientID;
	}

	public int getVersion()
	{
		return version;
	}

	/** 0: v1, 1: v2c, 3: v3 */
	public void setVersion(int version)
	{
		this.version = version;
	}

	public String getCommunity()
	{
		return community;
	}

	public void setCommunity(String community)
	{
		this.community = community;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/** 0: noAuthNoPriv, 1: authNoPriv, 3: authPriv */
	public byte getSecurityLevel()
	{
		return securityLevel;
	}

	public void setSecurityLevel(byte securityLevel)
	{
		this.securityLevel = securityLevel;
	}

	/** 21: MD5, 22: SHA */
	public int getAuthProtocol()
	{
		return authProtocol;
	}

	public void setAuthProtocol(int authProtocol)
	{
		this.authProtocol = authProtocol;
	}

	public String getAuthPassword()
	{
		return authPassword;
	}

	public void setAuthPassword(String authPassword)
	{
		this.authPassword = authPassword;
	}

	public String getPrivPassword()
	{
		return privPassword;
	}

	public void setPrivPassword(String privPassword)
	{
		this.privPassword = privPassword;
	}

	public String getRemoteHost()
	{
		return remoteHost;
	}

	public void setRemoteHost(String remoteHost)
	{
		this.remoteHost = remoteHost;
	}

	public int getRemotePort()
	{
		return remotePort;
	}

	public void setRemotePort(int remotePort)
	{
		this.remotePort = remotePort;
	}

	public InetAddress getAddress()
	{
		return address;
	}

	/** The sender of a received PDU. */
	public Object getProtocolOptions()
	{
		return new UDPProtocolOptions(remoteHost);
	}

	public void addNull(SnmpOID oid)
	{
		varBinds.add(new SnmpVarBind(oid, new SnmpVar(null)));
	}

	public Vector getVariableBindings()
	{
		return varBinds;
	}

	public SnmpOID getObjectID(int index)
	{
		if (index < 0 || index >= varBinds.size())
		{
			return null;
		}
		return ((SnmpVarBind) varBinds.get(index)).getObjectID();
	}

	public SnmpVar getVariable(int index)
	{
		if (index < 0 || index >= varBinds.size())
		{
			return null;
		}
		return ((SnmpVarBind) varBinds.get(index)).getVariable();
	}

	public SnmpVar getVariable(SnmpOID oid)
	{
		for (int i = 0; i < varBinds.size(); i++)
		{
			SnmpVarBind varBind = (SnmpVarBind) varBinds.get(i);
			if (varBind.getObjectID().equals(oid))
			{
				return varBind.getVariable();
			}
		}
		return null;
	}

	/** The v1 specific type; for a v2 trap, the last number of snmpTrapOID.0. */
	public int getSpecificType()
	{
		return specificType;
	}

	/** Empty when the answer has no error, else the error and the OID it names. */
	public String getError()
	{
		if (errorStatus == 0)
		{
			return "";
		}
		String text = org.snmp4j.PDU.toErrorStatusText(errorStatus);
		SnmpOID oid = getObjectID(errorIndex - 1);
		return (oid == null) ? text : text + " : " + oid;
	}

	public String printVarBinds()
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < varBinds.size(); i++)
		{
			buffer.append(varBinds.get(i)).append("\n");
		}
		return buffer.toString();
	}

	public String toString()
	{
		return "command=" + command + ", reqid=" + reqid + ", remote=" + remoteHost + ":" + remotePort
				+ ", error=" + getError() + "\n" + printVarBinds();
	}
}
