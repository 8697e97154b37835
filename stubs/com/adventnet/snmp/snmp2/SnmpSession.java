/*
 * Stand-in for AdventNet's com.adventnet.snmp.snmp2 (not served by any registry):
 * a small working replacement written from this module's callers; SNMP4J does the SNMP work.
 */
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * One UDP port: sends GET requests asynchronously and hands answers and traps to its clients.
 */
public class SnmpSession
{
	private static final long TIMEOUT = 5000L;
	private static final long DISCOVERY_TIMEOUT = 1000L;

	private SnmpAPI api;
	private UDPProtocolOptions options = new UDPProtocolOptions();
	private String community = "public";
	private Snmp snmp;
	private MPv3 mpv3;
	private USM usm;
	private Map users = new HashMap();
	private Vector clients = new Vector();
	private Map clientsWithID = new HashMap();
	private int lastClientID;
	private ResponseListener listener = new Listener();

	public SnmpSession(SnmpAPI api)
	{
		this.api = api;
	}

	public void setProtocolOptions(UDPProtocolOptions options)
	{
		this.options = options;
	}

	public UDPProtocolOptions getProtocolOptions()
	{
		return options;
	}

	public void setCommunity(String community)
	{
		this.community = community;
	}

	public void open() throws SnmpException
	{
		DefaultUdpTransportMapping transport;
		try
		{
			transport = bind("::");
		}
		catch (IOException e)
		{
			try
			{
				transport = bind("0.0.0.0");
			}
			catch (IOException e2)
			{
				throw new SnmpException("cannot open port " + options.getLocalPort() + " : " + e2.getMessage());
			}
		}
		SecurityProtocols protocols = SecurityProtocols.getInstance();
		protocols.addAuthenticationProtocol(new AuthMD5());
		protocols.addAuthenticationProtocol(new AuthSHA());
		protocols.addPrivacyProtocol(new PrivDES());
		usm = new USM(protocols, new OctetString(MPv3.createLocalEngineID()), 0);
		mpv3 = new MPv3(usm);
		MessageDispatcher dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv1());
		dispatcher.addMessageProcessingModel(new MPv2c());
		dispatcher.addMessageProcessingModel(mpv3);
		snmp = new Snmp(dispatcher, transport);
		snmp.addCommandResponder(new TrapReceiver());
		try
		{
			snmp.listen();
		}
		catch (IOException e)
		{
			throw new SnmpException("cannot listen on port " + options.getLocalPort() + " : " + e.getMessage());
		}
		options.setLocalAddress(transport.getListenAddress().getInetAddress().getHostAddress());
		api.addSession(this);
	}

	private DefaultUdpTransportMapping bind(String host) throws IOException
	{
		return new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(host), options.getLocalPort()), false);
	}

	public void close()
	{
		api.removeSession(this);
		try
		{
			if (snmp != null)
			{
				snmp.close();
			}
		}
		catch (IOException e)
		{
		}
	}

	public void addSnmpClient(SnmpClient client)
	{
		clients.add(client);
	}

	public synchronized int addSnmpClientWithID(SnmpClient client)
	{
		clientsWithID.put(Integer.valueOf(++lastClientID), client);
		return lastClientID;
	}

	public synchronized void removeSnmpClientWithID(int id)
	{
		clientsWithID.remove(Integer.valueOf(id));
	}

	/** Sends the PDU; its answer comes to a client's callback with the PDU's own reqid. */
	public int send(SnmpPDU pdu) throws SnmpException
	{
		if (snmp == null)
		{
			throw new SnmpException("session not open");
		}
		try
		{
			UdpAddress address = new UdpAddress(InetAddress.getByName(pdu.getRemoteHost()), pdu.getRemotePort());
			PDU request;
			Target target;
			if (pdu.getVersion() == 3)
			{
				request = new ScopedPDU();
				target = createUserTarget(pdu, address);
			}
			else
			{
				request = new PDU();
				String name = (pdu.getCommunity() == null) ? community : pdu.getCommunity();
				CommunityTarget communityTarget = new CommunityTarget(address, new OctetString(name));
				communityTarget.setVersion((pdu.getVersion() == 1) ? SnmpConstants.version2c : SnmpConstants.version1);
				target = communityTarget;
			}
			// Every request goes out as a GET, whatever command the PDU holds; AdventNet's send
			// uses the PDU's own command.
			request.setType(PDU.GET);
			Vector varBinds = pdu.getVariableBindings();
			for (int i = 0; i < varBinds.size(); i++)
			{
				request.add(new VariableBinding(((SnmpVarBind) varBinds.get(i)).getObjectID().toOID()));
			}
			target.setAddress(address);
			target.setTimeout(TIMEOUT);
			// The timeout is fixed at 5000 ms with no retry. The PDU in this stub has no timeout
			// or retry settings, unlike AdventNet's, where the PDU and the session set both.
			target.setRetries(0);
			snmp.send(request, target, new int[] { pdu.getReqid(), pdu.getClientID() }, listener);
		}
		catch (SnmpException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SnmpException("send to " + pdu.getRemoteHost() + " failed : " + e);
		}
		return pdu.getReqid();
	}

	private synchronized Target createUserTarget(SnmpPDU pdu, UdpAddress address) throws SnmpException
	{
		OctetString name = new OctetString(pdu.getUserName());
		int level = SecurityLevel.NOAUTH_NOPRIV;
		OID auth = null;
		OID priv = null;
		if (pdu.getSecurityLevel() != 0)
		{
			level = SecurityLevel.AUTH_NOPRIV;
			auth = (pdu.getAuthProtocol() == 22) ? AuthSHA.ID : AuthMD5.ID;
			if (pdu.getSecurityLevel() == 3)
			{
				level = SecurityLevel.AUTH_PRIV;
				priv = PrivDES.ID;
			}
		}
		String key = level + "/" + auth + "/" + pdu.getAuthPassword() + "/" + pdu.getPrivPassword();
		if (!key.equals(users.get(pdu.getUserName())))
		{
			usm.removeAllUsers(name);
			usm.addUser(name, new UsmUser(name, auth, (auth == null) ? null : new OctetString(pdu.getAuthPassword()),
					priv, (priv == null) ? null : new OctetString(pdu.getPrivPassword())));
			users.put(pdu.getUserName(), key);
		}
		OctetString engineID = mpv3.getEngineID(address);
		if (engineID == null)
		{
			byte[] id = snmp.discoverAuthoritativeEngineID(address, DISCOVERY_TIMEOUT);
			if (id == null)
			{
				throw new SnmpException("Discovery Failed : " + pdu.getRemoteHost());
			}
			engineID = new OctetString(id);
			mpv3.addEngineID(address, engineID);
		}
		UserTarget target = new UserTarget(address, name, engineID.getValue(), level);
		return target;
	}

	byte[] getEngineID(String ip, int port)
	{
		try
		{
			OctetString engineID = mpv3.getEngineID(new UdpAddress(InetAddress.getByName(ip), port));
			return (engineID == null) ? null : engineID.getValue();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	void removeEngineID(String ip, int port)
	{
		try
		{
			OctetString engineID = mpv3.removeEngineID(new UdpAddress(InetAddress.getByName(ip), port));
			if (engineID != null)
			{
				usm.removeEngineTime(engineID);
			}
		}
		catch (Exception e)
		{
		}
	}

	private SnmpPDU toSnmpPDU(byte command, PDU received, Address peer)
	{
		UdpAddress udp = (UdpAddress) peer;
		SnmpPDU pdu = new SnmpPDU(command, udp.getInetAddress(), udp.getPort());
		if (received.getType() == PDU.RESPONSE)
		{
			pdu.setError(received.getErrorStatus(), received.getErrorIndex());
		}
		for (VariableBinding vb : received.getVariableBindings())
		{
			pdu.addVarBind(new SnmpVarBind(new SnmpOID(vb.getOid()), new SnmpVar(vb.getVariable())));
		}
		return pdu;
	}

	private void deliver(SnmpPDU pdu, String name)
	{
		SnmpClient client;
		synchronized (this)
		{
			client = (SnmpClient) clientsWithID.get(Integer.valueOf(pdu.getClientID()));
		}
		Object[] targets = (client != null) ? new Object[] { client } : clients.toArray();
		for (int i = 0; i < targets.length; i++)
		{
			SnmpClient target = (SnmpClient) targets[i];
			try
			{
				if (target.authenticate(pdu, name))
				{
					target.callback(this, pdu, pdu.getReqid());
				}
			}
			catch (RuntimeException e)
			{
				target.debugPrint("callback failed : " + e);
			}
		}
	}

	private class Listener implements ResponseListener
	{
		public <A extends Address> void onResponse(ResponseEvent<A> event)
		{
			((Snmp) event.getSource()).cancel(event.getRequest(), this);
			PDU response = event.getResponse();
			if (response == null || response.getType() != PDU.RESPONSE)
			{
				return;
			}
			int[] request = (int[]) event.getUserObject();
			SnmpPDU pdu = toSnmpPDU((byte) -94, response, event.getPeerAddress());
			pdu.setReqid(request[0]);
			pdu.setClientID(request[1]);
			deliver(pdu, null);
		}
	}

	private class TrapReceiver implements CommandResponder
	{
		public <A extends Address> void processPdu(CommandResponderEvent<A> event)
		{
			PDU received = event.getPDU();
			if (received == null || !(event.getPeerAddress() instanceof UdpAddress))
			{
				return;
			}
			SnmpPDU pdu;
			if (received.getType() == PDU.V1TRAP)
			{
				pdu = toSnmpPDU((byte) -92, received, event.getPeerAddress());
				pdu.setSpecificType(((PDUv1) received).getSpecificTrap());
			}
			else if (received.getType() == PDU.TRAP)
			{
				pdu = toSnmpPDU((byte) -89, received, event.getPeerAddress());
				org.snmp4j.smi.Variable trapOID = received.getVariable(SnmpConstants.snmpTrapOID);
				if (trapOID instanceof OID && ((OID) trapOID).size() > 0)
				{
					pdu.setSpecificType(((OID) trapOID).last());
				}
			}
			else
			{
				return;
			}
			deliver(pdu, new String(event.getSecurityName()));
		}
	}
}
