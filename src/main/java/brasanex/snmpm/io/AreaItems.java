package brasanex.snmpm.io;

/**
 * The UPS areas a search can add its cards to; an area's index is its upsareaid.
 */
public class AreaItems
{
	private String[] captions;

	public AreaItems(String[] captions)
	{
		this.captions = captions;
	}

	public String[] getCaptions()
	{
		// This is the array itself, so changes to it show here.
		return captions;
	}

	/** The first area is selected. */
	public int getSelected()
	{
		return 0;
	}
}
