package brasanex.snmpm.api;

import brasanex.tool.Tool;

/**
 * The IPv4 addresses from start to end, both included; none when either is invalid or end is before start.
 */
public class RangeIPv4 implements RangeIP
{
	private long next;
	/**
	 * With next 0 and end -1, an invalid range counts max(0, -1 - 0 + 1) = 0 and yields no
	 * address.
	 */
	private long end = -1;

	public RangeIPv4(String startip, String endip)
	{
		if (Tool.validIP(startip) && Tool.validIP(endip))
		{
			next = toLong(startip);
			end = toLong(endip);
		}
	}

	private static long toLong(String ip)
	{
		String[] parts = ip.split("\\.");
		long value = 0;
		for (int i = 0; i < 4; i++)
		{
			value = value * 256 + Integer.parseInt(parts[i]);
		}
		return value;
	}

	public long getIpCount()
	{
		return Math.max(0, end - next + 1);
	}

	public String nextIP()
	{
		if (next > end)
		{
			return null;
		}
		long ip = next++;
		return (ip >> 24) + "." + ((ip >> 16) & 255) + "." + ((ip >> 8) & 255) + "." + (ip & 255);
	}
}
