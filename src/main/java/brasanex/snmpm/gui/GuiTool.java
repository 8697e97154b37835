/*
 * Static helpers for the search GUI. They cover captions from the captions bundle, which fall back
 * to the key itself, and centring windows on the screen. They also bind Enter and Escape for a
 * whole window, show search error messages, and read switches from ConfigFile.
 */
package brasanex.snmpm.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import brasanex.snmp.SnmpTool;
import brasanex.snmpm.api.ConfigFile;
import brasanex.tool.Tool;

public class GuiTool
{
	/**
	 * Loaded once, when the class loads; if the bundle is absent, getBundle throws and the class
	 * fails to initialize.
	 */
	private static ResourceBundle captions = ResourceBundle.getBundle("brasanex.snmpm.gui.captions");

	public static String getCaption(String key)
	{
		try
		{
			return captions.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing caption shows its key instead of failing.
			return key;
		}
	}

	/**
	 * @return the caption, with its mnemonic behind it when the caption lacks that letter
	 */
	public static String getCaption(String key, char mnemonic)
	{
		String caption = getCaption(key);
		// The check ignores case: "Search" with mnemonic 's' stays "Search", and "Cancel" with 'X'
		// becomes "Cancel(X)".
		if (caption.toUpperCase().indexOf(Character.toUpperCase(mnemonic)) >= 0)
		{
			return caption;
		}
		return caption + "(" + mnemonic + ")";
	}

	/**
	 * @return the top left corner that centres a window of that size on the screen
	 */
	public static Point getScreenLocation(int width, int height)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// A 1024x768 screen and a 400x300 window give (312, 234); a window larger than the screen
		// is kept at 0.
		return new Point(Math.max(0, (screen.width - width) / 2), Math.max(0, (screen.height - height) / 2));
	}

	public static void addEnterAction(JPanel panel, Action action)
	{
		addAction(panel, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter", action);
	}

	public static void addEscapeAction(JPanel panel, Action action)
	{
		addAction(panel, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape", action);
	}

	private static void addAction(JPanel panel, KeyStroke key, String name, Action action)
	{
		// WHEN_IN_FOCUSED_WINDOW fires even when a child component has focus; the name links the
		// key to the action, and binding the same key again replaces it.
		panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, name);
		panel.getActionMap().put(name, action);
	}

	public static void showSearchError(Component parent, Exception e)
	{
		Tool.showMessage(parent, getCaption("search.error") + " " + e.getMessage(), getCaption("search.device.title"));
	}

	public static boolean canChangePort()
	{
		return ConfigFile.instance().getBoolean("gui.canchangeport");
	}

	public static boolean canWrite()
	{
		return ConfigFile.instance().getBoolean("gui.canwrite");
	}

	public static int getLanguage()
	{
		return ConfigFile.instance().getInteger("gui.language");
	}

	/**
	 * @return how much wider the search fields are when IPv6 addresses can be entered
	 */
	public static int getIPv6ExtendWidth()
	{
		// Gives 60 when this host has any IPv6 address; the interfaces are scanned on each call.
		return SnmpTool.supportIpv6() ? 60 : 0;
	}
}
