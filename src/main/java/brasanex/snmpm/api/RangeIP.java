package brasanex.snmpm.api;

public interface RangeIP
{
	/**
	 * The number of addresses still to come; each nextIP() lowers it by one.
	 */
	long getIpCount();

	/**
	 * @return the next address, null at the end
	 */
	String nextIP();
}
