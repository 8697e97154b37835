/*
 * Records one trap occurrence: trap id, time in milliseconds and a status that defaults to 0 and
 * can change later. toString builds "label, date, status=N", using the trap label looked up
 * through SnmpTrap, or "??trapid=" plus the id when no trap item is found.
 */
package brasanex.snmpm.mib;

import java.util.Date;

import brasanex.event.SnmpTrap;
import brasanex.event.TrapItem;
import brasanex.tool.Strtool;

public class EventItem
{
	private Integer trapid;

	private long eventTime;

	private int status;

	public EventItem(Integer trapid)
	{
		// Both shorter constructors stamp the current time.
		this(trapid, 0, System.currentTimeMillis());
	}

	public EventItem(Integer trapid, int status)
	{
		this(trapid, status, System.currentTimeMillis());
	}

	public EventItem(Integer trapid, int status, long eventTime)
	{
		this.trapid = trapid;
		this.status = status;
		this.eventTime = eventTime;
	}

	public Integer getTrapid()
	{
		return trapid;
	}

	public long getEventTime()
	{
		return eventTime;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String toString()
	{
		TrapItem item = SnmpTrap.getItem(trapid);
		String text = "";

		if (item == null)
		{
			text = "??trapid=" + trapid;
		}
		else
		{
			text = item.getLabel();
		}

		text += ", " + Strtool.getString(new Date(eventTime));
		text += ", " + "status=" + status;

		return text;
	}
	
}
