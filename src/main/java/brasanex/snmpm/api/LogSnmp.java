package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public class LogSnmp
{
	/**
	 * @return the local address a session is bound to; this host's addresses when it is bound to all of them
	 */
	public static String getLocalIps(UDPProtocolOptions option)
	{
		String local = option.getLocalAddress();
		try
		{
			if (!InetAddress.getByName(local).isAnyLocalAddress())
			{
				return local;
			}
			StringBuffer ips = new StringBuffer();
			Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
			while (it.hasNext())
			{
				Iterator addresses = Collections.list(((NetworkInterface) it.next()).getInetAddresses()).iterator();
				while (addresses.hasNext())
				{
					// Comma-separated, with loopback and IPv6 addresses included.
					ips.append(ips.length() > 0 ? "," : "").append(((InetAddress) addresses.next()).getHostAddress());
				}
			}
			return ips.toString();
		}
		catch (Exception e)
		{
			// If the lookup fails, the configured address is returned as it is.
			return local;
		}
	}
}
