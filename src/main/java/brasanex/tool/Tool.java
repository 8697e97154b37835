/*
 * Provides static helpers for sleeping, for Swing message dialogs and for checking IP address
 * strings.
 */
package brasanex.tool;

import java.awt.Component;
import java.net.Inet6Address;
import java.net.InetAddress;

import javax.swing.JOptionPane;

public class Tool
{
	public static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
		}
	}

	public static void showMessage(Component parent, String message, String title)
	{
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @return JOptionPane.YES_OPTION or JOptionPane.NO_OPTION
	 */
	public static int showConfirmMessage(Component parent, String message, String title)
	{
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
	}

	/**
	 * @return true for a dotted IPv4 address, four numbers from 0 to 255
	 */
	public static boolean validIP(String ip)
	{
		if (ip == null)
		{
			return false;
		}
		// The -1 limit keeps trailing empty parts, so 1.2.3. splits into four parts and then fails
		// on the empty one.
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4)
		{
			return false;
		}
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i].length() == 0 || parts[i].length() > 3 || !parts[i].matches("[0-9]+")
					|| Integer.parseInt(parts[i]) > 255)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true for an IPv6 address literal, with or without a scope
	 */
	public static boolean validIPv6(String ip)
	{
		if (ip == null || ip.indexOf(':') < 0)
		{
			return false;
		}
		int pos = ip.indexOf('%');
		String address = (pos >= 0) ? ip.substring(0, pos) : ip;
		// Only hex digits, colons and dots pass, so getByName parses a literal address and is
		// never given a host name. The scope after % is not checked.
		if (!address.matches("[0-9a-fA-F:.]+"))
		{
			return false;
		}
		try
		{
			return InetAddress.getByName(address) instanceof Inet6Address;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
