/*
 * Holds one event's label, whether it clears an alarm, and its paired event's id; the setters are
 * package-private, so only this package sets them.
 */
package brasanex.event;

public class TrapItem
{
	private String label;
	private boolean clear;
	private Integer relateid;

	public TrapItem(String label)
	{
		this.label = label;
	}

	public String getLabel()
	{
		return label;
	}

	public boolean getClear()
	{
		return clear;
	}

	void setClear(boolean clear)
	{
		this.clear = clear;
	}

	public Integer getRelateid()
	{
		return relateid;
	}

	void setRelateid(Integer relateid)
	{
		this.relateid = relateid;
	}
}
