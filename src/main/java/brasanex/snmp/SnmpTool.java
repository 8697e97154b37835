package brasanex.snmp;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class SnmpTool
{
	/**
	 * @return the value as text, null when the oid is absent or has no value
	 */
	public static String getString(SnmpPDU pdu, SnmpOID oid)
	{
		SnmpVar var = pdu.getVariable(oid);
		if (var == null || var.toValue() == null)
		{
			return null;
		}
		return var.toString();
	}

	/**
	 * @return the value, null when the oid is absent or its value is not a number
	 */
	public static Integer getInteger(SnmpPDU pdu, SnmpOID oid)
	{
		SnmpVar var = pdu.getVariable(oid);
		Object value = (var == null) ? null : var.toValue();
		if (value instanceof Number)
		{
			return Integer.valueOf(((Number) value).intValue());
		}
		if (value != null)
		{
			try
			{
				return Integer.valueOf(value.toString().trim());
			}
			catch (NumberFormatException e)
			{
			}
		}
		return null;
	}

	public static boolean supportIpv4()
	{
		return getLocalAddress(Inet4Address.class, false) != null;
	}

	public static boolean supportIpv6()
	{
		return getLocalAddress(Inet6Address.class, false) != null;
	}

	/**
	 * @return an IPv4 address of this host, one not on the loopback when there is one
	 */
	public static InetAddress getLocalIpv4()
	{
		InetAddress address = getLocalAddress(Inet4Address.class, true);
		return (address != null) ? address : getLocalAddress(Inet4Address.class, false);
	}

	private static InetAddress getLocalAddress(Class type, boolean notLoopback)
	{
		try
		{
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements())
			{
				NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
				Iterator it = Collections.list(ni.getInetAddresses()).iterator();
				while (it.hasNext())
				{
					InetAddress address = (InetAddress) it.next();
					if (type.isInstance(address) && !(notLoopback && address.isLoopbackAddress()))
					{
						return address;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Adds the scope of this host's link-local interface to a link-local IPv6 address; leaves others alone.
	 */
	public static String getScopeIp(String ip)
	{
		if (ip == null || !isIPv6(ip) || ip.indexOf('%') >= 0 || !ip.toLowerCase().startsWith("fe80:"))
		{
			return ip;
		}
		try
		{
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements())
			{
				NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
				Iterator it = Collections.list(ni.getInetAddresses()).iterator();
				while (it.hasNext())
				{
					InetAddress address = (InetAddress) it.next();
					if (address.isLinkLocalAddress() && address instanceof Inet6Address)
					{
						return ip + "%" + ni.getName();
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return ip;
	}

	public static boolean isIPv6(String ip)
	{
		return ip != null && ip.indexOf(':') >= 0;
	}

	public static boolean isLinux()
	{
		return System.getProperty("os.name", "").toLowerCase().indexOf("linux") >= 0;
	}
}
