/*
 * Provides small string helpers for date formatting, trimmed splitting and blank checks.
 */
package brasanex.tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Strtool
{
	public static String getString(Date date)
	{
		// Creates a new formatter on each call, since SimpleDateFormat instances must not be
		// shared across threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * Splits at each separator, every part trimmed.
	 */
	public static String[] split(String text, String separator)
	{
		ArrayList list = new ArrayList();
		int start = 0;
		int pos;
		while ((pos = text.indexOf(separator, start)) >= 0)
		{
			list.add(text.substring(start, pos).trim());
			start = pos + separator.length();
		}
		// The part after the last separator is always added, so a, b, gives a, b and an empty
		// string.
		list.add(text.substring(start).trim());
		return (String[]) list.toArray(new String[list.size()]);
	}

	public static boolean isEmpty(String text)
	{
		return text == null || text.trim().length() == 0;
	}
}
