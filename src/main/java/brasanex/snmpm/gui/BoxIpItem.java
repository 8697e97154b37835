package brasanex.snmpm.gui;

/**
 * An item of the IP type box: 1 IPv4, 2 IPv6, with the panel that takes its addresses.
 */
public class BoxIpItem
{
	private int type;
	private SearchPanelIP panel;

	public BoxIpItem(int type, SearchPanelIP panel)
	{
		this.type = type;
		this.panel = panel;
	}

	public SearchPanelIP getPanel()
	{
		return panel;
	}

	public String toString()
	{
		// Any type other than 2 shows as IPv4. This is the text the box displays.
		return (type == 2) ? "IPv6" : "IPv4";
	}
}
