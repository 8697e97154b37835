/*
 * Port, version and credentials are read from the SearchData on every call instead of being
 * copied. A later change to that object, clear() included, changes what this entry returns; only
 * the ip is fixed.
 */
package brasanex.snmpm.api;

/**
 * One address of a search, asked with the search's version and credentials.
 */
public class SearchSnmpEntry implements SnmpEntry
{
	private String ip;
	private SearchData sdata;

	public SearchSnmpEntry(String ip, SearchData sdata)
	{
		this.ip = ip;
		this.sdata = sdata;
	}

	public String getIp()
	{
		return ip;
	}

	public int getSnmpport()
	{
		return sdata.getSnmpport();
	}

	public int getVersion()
	{
		return sdata.getVersion();
	}

	public String getUsername()
	{
		return sdata.getUsername();
	}

	public byte getLevel()
	{
		return sdata.getLevel();
	}

	public int getAuthtype()
	{
		return sdata.getAuthtype();
	}

	public String getAuthpassword()
	{
		return sdata.getAuthpassword();
	}

	public String getPrivpassword()
	{
		return sdata.getPrivpassword();
	}
}
