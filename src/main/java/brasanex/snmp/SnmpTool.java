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
		// A variable that is present but has a null value counts as absent.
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
			// Values wider than int wrap around: a Counter32 of 4294967295 becomes -1.
			return Integer.valueOf(((Number) value).intValue());
		}
		if (value != null)
		{
			try
			{
				// Text such as " 42 " gives 42. Text that is not a number gives null.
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
		// Any IPv4 address counts, the loopback included.
		return getLocalAddress(Inet4Address.class, false, false) != null;
	}

	public static boolean supportIpv6()
	{
		return getLocalAddress(Inet6Address.class, false, false) != null;
	}

	/**
	 * @return an IPv4 address of this host, one not on the loopback when there is one
	 */
	public static InetAddress getLocalIpv4()
	{
		InetAddress address = getLocalAddress(Inet4Address.class, true, false);
		return (address != null) ? address : getLocalAddress(Inet4Address.class, false, false);
	}

	/**
	 * Returns the first match in interface order, or null when nothing matches or the interfaces
	 * cannot be read. When linkLocal is set, only link-local addresses match.
	 */
	private static InetAddress getLocalAddress(Class type, boolean notLoopback, boolean linkLocal)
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
					if (type.isInstance(address) && !(notLoopback && address.isLoopbackAddress())
							&& (!linkLocal || address.isLinkLocalAddress()))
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
		// Only unscoped addresses starting with fe80: are changed, e.g. "fe80::1" becomes
		// "fe80::1%eth0". An address that already has a scope is returned unchanged.
		if (ip == null || !isIPv6(ip) || ip.indexOf('%') >= 0 || !ip.toLowerCase().startsWith("fe80:"))
		{
			return ip;
		}
		Inet6Address address = (Inet6Address) getLocalAddress(Inet6Address.class, true, true);
		if (address == null || address.getScopedInterface() == null)
		{
			return ip;
		}
		return ip + "%" + address.getScopedInterface().getName();
	}

	public static boolean isIPv6(String ip)
	{
		// Any colon is taken as IPv6; the address is not otherwise checked.
		return ip != null && ip.indexOf(':') >= 0;
	}

	public static boolean isLinux()
	{
		return System.getProperty("os.name", "").toLowerCase().indexOf("linux") >= 0;
	}
}
