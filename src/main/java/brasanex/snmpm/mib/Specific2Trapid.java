package brasanex.snmpm.mib;

/**
 * Maps a vendor's specific trap number to an event id.
 */
public interface Specific2Trapid
{
	/**
	 * @return the event id of a vendor's trap code, null when it has none
	 */
	Integer getTrapid(Integer specific);
}
