package brasanex.snmpm.gui;

/**
 * The field of an IPv6 address, with its scope.
 */
public class IPv6Editor extends StringField
{
	private static final long serialVersionUID = 1L;

	public IPv6Editor()
	{
		// An eight-group address takes 39 characters, which leaves the rest of the 50 for a %scope
		// suffix.
		super(50);
	}
}
