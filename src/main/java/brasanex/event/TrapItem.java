package brasanex.event;

public class TrapItem
{
	private Integer trapid;
	private String label;
	private boolean clear;
	private Integer relateid;

	public TrapItem(Integer trapid, String label)
	{
		this.trapid = trapid;
		this.label = label;
	}

	public Integer getTrapid()
	{
		return trapid;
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
