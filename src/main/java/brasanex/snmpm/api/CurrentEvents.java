package brasanex.snmpm.api;

import java.util.HashMap;
import java.util.Map;

import brasanex.snmpm.mib.EventItem;

/**
 * The events that stand now on one device, one per event id.
 */
public class CurrentEvents
{
	private Map events = new HashMap();

	public synchronized void add(EventItem event)
	{
		// A later event with the same trap id replaces the earlier one.
		events.put(event.getTrapid(), event);
	}

	public synchronized void clear()
	{
		events.clear();
	}

	public synchronized EventItem getEvent(Integer trapid)
	{
		// Null when no event with that id stands.
		return (EventItem) events.get(trapid);
	}

	public synchronized void remove(Integer trapid)
	{
		events.remove(trapid);
	}
}
