/*
 * Keeps, for each device ip, a sorted map from key names to their latest values, and rewrites that
 * ip's file in full on every change. Events are appended to one shared log. Key names come from
 * the public Integer constants of ConstSnmpData, read once when the class loads, and a key with no
 * matching constant is written as its number.
 */
package brasanex.snmpm.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import brasanex.snmpm.api.Agent;
import brasanex.snmpm.api.AgentBuffer;
import brasanex.snmpm.api.Device;
import brasanex.snmpm.data.ConstSnmpData;
import brasanex.snmpm.mib.EventItem;

/**
 * What the devices report: the latest value of each key in data/&lt;ip&gt;.txt, and one line an event
 * in data/events.log.
 */
public class DeviceIO
{
	private static final String DIR = "data";
	private static Map names = new HashMap();

	static
	{
		Field[] fields = ConstSnmpData.class.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			try
			{
				if (fields[i].getType() == Integer.class)
				{
					names.put(fields[i].get(null), fields[i].getName());
				}
			}
			catch (IllegalAccessException e)
			{
			}
		}
	}

	private Map values = new HashMap();
	private Device selected;

	/**
	 * @return true while the device's agent is monitored; selects the device for writeString
	 */
	public boolean locate(Device device)
	{
		Agent agent = AgentBuffer.instance().getAgent(device.getPAgent().getIp());
		// The device must be the very object its agent holds in the buffer. Otherwise selected
		// becomes null and later writeString calls do nothing, so locate must be called before
		// them.
		selected = (agent != null && agent.getDevice() == device) ? device : null;
		return selected != null;
	}

	public void writeString(Integer key, String value)
	{
		if (selected != null)
		{
			write(selected, key, value);
		}
	}

	public void writeInteger(Device device, Integer key, Integer value)
	{
		write(device, key, (value == null) ? null : value.toString());
	}

	public synchronized void writeEvent(Device device, EventItem event)
	{
		try
		{
			new File(DIR).mkdirs();
			PrintWriter out = new PrintWriter(new FileWriter(DIR + File.separator + "events.log", true));
			out.println(device.getPAgent().getIp() + " " + event);
			out.close();
		}
		catch (IOException e)
		{
		}
	}

	private synchronized void write(Device device, Integer key, String value)
	{
		String ip = device.getPAgent().getIp();
		Map map = (Map) values.get(ip);
		if (map == null)
		{
			map = new TreeMap();
			values.put(ip, map);
		}
		String name = (names.get(key) != null) ? (String) names.get(key) : String.valueOf(key);
		// An unchanged value, or removing a key that is already absent, returns before any file is
		// written.
		if (value == null ? !map.containsKey(name) : value.equals(map.get(name)))
		{
			return;
		}
		if (value == null)
		{
			map.remove(name);
		}
		else
		{
			map.put(name, value);
		}
		try
		{
			new File(DIR).mkdirs();
			// Opened in overwrite mode, so the file is rebuilt from the whole map, one name=value
			// line per key in name order.
			PrintWriter out = new PrintWriter(new FileWriter(DIR + File.separator + ip + ".txt", false));
			Iterator it = map.keySet().iterator();
			while (it.hasNext())
			{
				Object k = it.next();
				out.println(k + "=" + map.get(k));
			}
			out.close();
		}
		catch (IOException e)
		{
			// After a failed write the cached map is dropped, so the next write for that ip starts
			// from an empty map.
			values.remove(ip);
		}
	}
}
