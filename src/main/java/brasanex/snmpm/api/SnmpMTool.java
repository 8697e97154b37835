package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.net.InetAddress;

import brasanex.snmp.SnmpTool;
import brasanex.tool.Tool;

public class SnmpMTool
{
	/**
	 * @return a GET to the entry's ip and port, with its version and credentials
	 */
	public static SnmpPDU createGetPDU(SnmpAPI api, SnmpSession session, SnmpEntry entry)
	{
		SnmpPDU pdu = new SnmpPDU();
		// A link-local IPv6 address needs this host's scope added before it can be reached.
		pdu.setRemoteHost(SnmpTool.getScopeIp(entry.getIp()));
		pdu.setRemotePort(entry.getSnmpport());
		pdu.setVersion(entry.getVersion());
		// Only version 3 carries a user and a security level. Other versions send authpassword as
		// the community.
		if (entry.getVersion() == 3)
		{
			pdu.setUserName(entry.getUsername());
			pdu.setSecurityLevel(entry.getLevel());
			pdu.setAuthProtocol(entry.getAuthtype());
			pdu.setAuthPassword(entry.getAuthpassword());
			pdu.setPrivPassword(entry.getPrivpassword());
		}
		else
		{
			pdu.setCommunity(entry.getAuthpassword());
		}
		return pdu;
	}

	public static UDPProtocolOptions createOptionM()
	{
		return new UDPProtocolOptions();
	}

	/**
	 * @return the sender of a received PDU, in the form agents are stored under
	 */
	public static String getIp(UDPProtocolOptions option)
	{
		return getIp(option.getRemoteHost());
	}

	/**
	 * @return the address in one normal form ("::1" and "0:0:0:0:0:0:0:1" are the same)
	 */
	public static String getIp(String ip)
	{
		// Host names pass through unresolved. Only dotted IPv4 addresses or text containing a
		// colon is normalised, e.g. "::1" becomes "0:0:0:0:0:0:0:1".
		if (!Tool.validIP(ip) && !SnmpTool.isIPv6(ip))
		{
			return ip;
		}
		try
		{
			return InetAddress.getByName(ip).getHostAddress();
		}
		catch (Exception e)
		{
			// An address that cannot be parsed is returned as given.
			return ip;
		}
	}
}
