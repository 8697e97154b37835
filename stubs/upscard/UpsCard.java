/*
 * Stand-in for a UPS network card (a device, not rebuilt here): a plain program that lets the monitor
 * service and the search run on this machine. It answers SNMP GET (v1, v2c, v3) from an OID table file,
 * re-read when the file changes; answers the NMC UDP scan on port 2993; and sends a v1 or v2 trap when asked.
 *
 *   UpsCard serve <address> <port> <table> [-nosnmp] [-noscan] [-mac <mac>]
 *   UpsCard trap <from-address> <to-host> <to-port> v1 <enterprise> <specific> [<oid> <type> <value>]...
 *   UpsCard trap <from-address> <to-host> <to-port> v2 <snmpTrapOID> [<oid> <type> <value>]...
 *
 * Table lines: <oid> <type> <value>, type i (integer), s (string), o (OID), g (gauge), t (timeticks); # comments.
 * Community "public"; v3 user "upsuser", MD5 "authpass123", DES "privpass123".
 */
package upscard;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class UpsCard implements CommandResponder
{
	public static final int SCAN_PORT = 2993;

	private File table;
	private long loaded = -1;
	private Map values = new HashMap();

	public UpsCard(File table)
	{
		this.table = table;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length >= 4 && "serve".equals(args[0]))
		{
			serve(args);
		}
		else if (args.length >= 6 && "trap".equals(args[0]))
		{
			trap(args);
		}
		else
		{
			System.err.println("usage: UpsCard serve <address> <port> <table> [-nosnmp] [-noscan] [-mac <mac>]\n"
					+ "       UpsCard trap <from> <host> <port> v1 <enterprise> <specific> [<oid> <type> <value>]...\n"
					+ "       UpsCard trap <from> <host> <port> v2 <snmpTrapOID> [<oid> <type> <value>]...");
			System.exit(2);
		}
	}

	private static void serve(String[] args) throws Exception
	{
		InetAddress address = InetAddress.getByName(args[1]);
		boolean snmpOn = true;
		boolean scanOn = true;
		String mac = "00:11:22:33:44:55";
		for (int i = 4; i < args.length; i++)
		{
			if ("-nosnmp".equals(args[i]))
			{
				snmpOn = false;
			}
			else if ("-noscan".equals(args[i]))
			{
				scanOn = false;
			}
			else if ("-mac".equals(args[i]) && i + 1 < args.length)
			{
				mac = args[++i];
			}
		}
		if (snmpOn)
		{
			SecurityProtocols protocols = SecurityProtocols.getInstance();
			protocols.addAuthenticationProtocol(new AuthMD5());
			protocols.addPrivacyProtocol(new PrivDES());
			OctetString engineID = new OctetString(MPv3.createLocalEngineID());
			USM usm = new USM(protocols, engineID, 0);
			OctetString user = new OctetString("upsuser");
			usm.addUser(user, engineID, new UsmUser(user, AuthMD5.ID, new OctetString("authpass123"), PrivDES.ID,
					new OctetString("privpass123")));
			MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
			dispatcher.addMessageProcessingModel(new MPv1());
			dispatcher.addMessageProcessingModel(new MPv2c());
			dispatcher.addMessageProcessingModel(new MPv3(usm));
			Snmp snmp = new Snmp(dispatcher,
					new DefaultUdpTransportMapping(new UdpAddress(address, Integer.parseInt(args[2])), false));
			snmp.addCommandResponder(new UpsCard(new File(args[3])));
			snmp.listen();
		}
		System.out.println("UPS card stand-in on " + args[1] + ":" + args[2] + (snmpOn ? "" : " (SNMP off)")
				+ (scanOn ? ", scan port " + SCAN_PORT : ""));
		if (scanOn)
		{
			answerScan(new DatagramSocket(SCAN_PORT, address), mac, snmpOn);
		}
		else
		{
			Thread.sleep(Long.MAX_VALUE);
		}
	}

	private static void answerScan(DatagramSocket socket, String mac, boolean snmpOn) throws IOException
	{
		byte[] buf = new byte[512];
		while (true)
		{
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			socket.receive(packet);
			if (new String(buf, 0, packet.getLength()).indexOf("<SCAN_REQUEST/>") >= 0)
			{
				byte[] reply = ("<SCAN type=\"NMC\" macAddress=\"" + mac + "\" snmp=\"" + (snmpOn ? "on" : "off")
						+ "\"/>").getBytes();
				socket.send(new DatagramPacket(reply, reply.length, packet.getAddress(), packet.getPort()));
			}
		}
	}

	private synchronized Variable getValue(OID oid) throws IOException
	{
		if (table.lastModified() != loaded)
		{
			loaded = table.lastModified();
			Map read = new HashMap();
			BufferedReader in = new BufferedReader(new FileReader(table));
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#"))
				{
					String[] parts = line.split("\\s+", 3);
					read.put(toOID(parts[0]), toVariable(parts[1], (parts.length > 2) ? parts[2] : ""));
				}
			}
			in.close();
			values = read;
		}
		return (Variable) values.get(oid);
	}

	private static OID toOID(String text)
	{
		return new OID(text.startsWith(".") ? text.substring(1) : text);
	}

	private static Variable toVariable(String type, String value)
	{
		switch (type.charAt(0))
		{
			case 'i':
				return new Integer32(Integer.parseInt(value.trim()));
			case 'o':
				return toOID(value.trim());
			case 'g':
				return new Gauge32(Long.parseLong(value.trim()));
			case 't':
				return new TimeTicks(Long.parseLong(value.trim()));
			default:
				return new OctetString(value);
		}
	}

	public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event)
	{
		PDU request = event.getPDU();
		if (request == null || request.getType() != PDU.GET)
		{
			return;
		}
		if (event.getMessageProcessingModel() != MPv3.ID
				&& !"public".equals(new String(event.getSecurityName())))
		{
			return;
		}
		try
		{
			PDU response = (PDU) request.clone();
			response.setType(PDU.RESPONSE);
			response.setErrorStatus(0);
			response.setErrorIndex(0);
			for (int i = 0; i < response.size(); i++)
			{
				VariableBinding vb = response.get(i);
				Variable value = getValue(vb.getOid());
				if (value != null)
				{
					vb.setVariable(value);
				}
				else if (event.getMessageProcessingModel() == MPv1.ID)
				{
					response = (PDU) request.clone();
					response.setType(PDU.RESPONSE);
					response.setErrorStatus(PDU.noSuchName);
					response.setErrorIndex(i + 1);
					break;
				}
				else
				{
					vb.setVariable(Null.noSuchObject);
				}
			}
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
			event.setProcessed(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void trap(String[] args) throws Exception
	{
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(
				new UdpAddress(InetAddress.getByName(args[1]), 0), false);
		Snmp snmp = new Snmp(transport);
		snmp.listen();
		UdpAddress target = new UdpAddress(InetAddress.getByName(args[2]), Integer.parseInt(args[3]));
		CommunityTarget communityTarget = new CommunityTarget(target, new OctetString("public"));
		PDU pdu;
		int next;
		if ("v1".equals(args[4]))
		{
			PDUv1 v1 = new PDUv1();
			v1.setType(PDU.V1TRAP);
			v1.setEnterprise(toOID(args[5]));
			v1.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
			v1.setSpecificTrap(Integer.parseInt(args[6]));
			v1.setAgentAddress(new IpAddress(InetAddress.getByName(args[1])));
			communityTarget.setVersion(SnmpConstants.version1);
			pdu = v1;
			next = 7;
		}
		else
		{
			pdu = new PDU();
			pdu.setType(PDU.TRAP);
			// sysUpTime is always sent as 0 here, whereas an SNMPv2 trap from a real agent carries
			// its actual uptime at the moment the trap is sent.
			pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(0)));
			pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, toOID(args[5])));
			communityTarget.setVersion(SnmpConstants.version2c);
			next = 6;
		}
		for (int i = next; i + 2 < args.length; i += 3)
		{
			pdu.add(new VariableBinding(toOID(args[i]), toVariable(args[i + 1], args[i + 2])));
		}
		snmp.send(pdu, communityTarget);
		snmp.close();
	}
}
