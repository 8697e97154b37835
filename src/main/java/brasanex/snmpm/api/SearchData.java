/*
 * The fields fall into three groups: the request (range, version, port, credentials, area,
 * disabled ips), the progress counters and status, and the running, cancel and complete flags.
 * copy assigns every field one by one. clear uses copy with a fresh instance, resetting this
 * object in place, so every holder of it sees the reset.
 */
package brasanex.snmpm.api;

import java.io.Serializable;

import brasanex.tool.Strtool;
import brasanex.tool.Tool;

/**
 * A search request and its progress, carried over RMI between the search dialog and the service.
 * Idle when new or cleared: complete and cancel set, not running.
 */
public class SearchData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String startip;
	private String endip;
	private boolean version6;
	/**
	 * 161 is the standard SNMP agent port.
	 */
	private int snmpport = 161;
	/**
	 * Uses SnmpEntry's version codes; level and authtype below use its codes too.
	 */
	private int version;
	private String username;
	private byte level;
	private int authtype;
	private String authpassword;
	private String privpassword;
	private int upsareaid;
	private int ipnum;
	private int ipper;
	private int agentnum;
	private int agentadd;
	private int upsnum;
	private int upsadd;
	/**
	 * 0 by default; SearchClient sets 1 when the device limit stops it adding agents.
	 */
	private int status;
	/**
	 * Comma-separated addresses, read back through getIpsArray.
	 */
	private String disableIp;
	private boolean running;
	private boolean cancel = true;
	private boolean complete = true;

	public SearchData()
	{
	}

	/** Back to idle, with no request and no progress. */
	public void clear()
	{
		// The fresh instance supplies the defaults: port 161, cancel and complete true, and zero,
		// false or null everywhere else.
		copy(new SearchData());
	}

	/** The end of a search, as both ThreadBuffer and the dialog see it. */
	public void complete()
	{
		// The request and counters are kept, so the results stay readable after the search ends.
		complete = true;
		cancel = true;
		running = false;
	}

	/**
	 * A field added to this class must be copied here too, or clear and copy will leave it
	 * unchanged.
	 */
	public void copy(SearchData data)
	{
		startip = data.startip;
		endip = data.endip;
		version6 = data.version6;
		snmpport = data.snmpport;
		version = data.version;
		username = data.username;
		level = data.level;
		authtype = data.authtype;
		authpassword = data.authpassword;
		privpassword = data.privpassword;
		upsareaid = data.upsareaid;
		ipnum = data.ipnum;
		ipper = data.ipper;
		agentnum = data.agentnum;
		agentadd = data.agentadd;
		upsnum = data.upsnum;
		upsadd = data.upsadd;
		status = data.status;
		disableIp = data.disableIp;
		running = data.running;
		cancel = data.cancel;
		complete = data.complete;
	}

	/**
	 * @return a valid IPv4 range with at least one address, or one valid IPv6 address when version6
	 */
	public boolean validIP()
	{
		// In IPv6 mode only startip is checked and endip is ignored.
		if (version6)
		{
			return Tool.validIPv6(startip);
		}
		return new RangeIPv4(startip, endip).getIpCount() > 0;
	}

	/**
	 * @return the addresses of disableIp, none when it is empty
	 */
	public String[] getIpsArray()
	{
		// The empty case yields a zero-length array rather than calling split.
		if (Strtool.isEmpty(disableIp))
		{
			return new String[0];
		}
		return Strtool.split(disableIp, ",");
	}

	public String getStartip()
	{
		return startip;
	}

	public void setStartip(String startip)
	{
		this.startip = startip;
	}

	public String getEndip()
	{
		return endip;
	}

	public void setEndip(String endip)
	{
		this.endip = endip;
	}

	public boolean getVersion6()
	{
		return version6;
	}

	public void setVersion6(boolean version6)
	{
		this.version6 = version6;
	}

	public int getSnmpport()
	{
		return snmpport;
	}

	public void setSnmpport(int snmpport)
	{
		this.snmpport = snmpport;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public byte getLevel()
	{
		return level;
	}

	public void setLevel(byte level)
	{
		this.level = level;
	}

	public int getAuthtype()
	{
		return authtype;
	}

	public void setAuthtype(int authtype)
	{
		this.authtype = authtype;
	}

	public String getAuthpassword()
	{
		return authpassword;
	}

	public void setAuthpassword(String authpassword)
	{
		this.authpassword = authpassword;
	}

	public String getPrivpassword()
	{
		return privpassword;
	}

	public void setPrivpassword(String privpassword)
	{
		this.privpassword = privpassword;
	}

	public int getUpsareaid()
	{
		return upsareaid;
	}

	public void setUpsareaid(int upsareaid)
	{
		this.upsareaid = upsareaid;
	}

	public int getIpnum()
	{
		return ipnum;
	}

	public void setIpnum(int ipnum)
	{
		this.ipnum = ipnum;
	}

	public int getIpper()
	{
		return ipper;
	}

	public void setIpper(int ipper)
	{
		this.ipper = ipper;
	}

	public int getAgentnum()
	{
		return agentnum;
	}

	public void setAgentnum(int agentnum)
	{
		this.agentnum = agentnum;
	}

	public int getAgentadd()
	{
		return agentadd;
	}

	public void setAgentadd(int agentadd)
	{
		this.agentadd = agentadd;
	}

	public int getUpsnum()
	{
		return upsnum;
	}

	public void setUpsnum(int upsnum)
	{
		this.upsnum = upsnum;
	}

	public int getUpsadd()
	{
		return upsadd;
	}

	public void setUpsadd(int upsadd)
	{
		this.upsadd = upsadd;
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * See the status field for the value SearchClient sets.
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getDisableIp()
	{
		return disableIp;
	}

	public void setDisableIp(String disableIp)
	{
		this.disableIp = disableIp;
	}

	public boolean getRunning()
	{
		return running;
	}

	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public boolean getCancel()
	{
		return cancel;
	}

	public void setCancel(boolean cancel)
	{
		this.cancel = cancel;
	}

	public boolean getComplete()
	{
		return complete;
	}

	public void setComplete(boolean complete)
	{
		this.complete = complete;
	}

	/**
	 * Leaves out the username, the passwords, the area and disableIp.
	 */
	public String toString()
	{
		return startip + "-" + endip + ":" + snmpport + " v" + version + ", ipnum=" + ipnum + ", ipper=" + ipper + ", upsnum=" + upsnum
				+ ", upsadd=" + upsadd + ", status=" + status + ", running=" + running + ", cancel=" + cancel + ", complete=" + complete;
	}
}
