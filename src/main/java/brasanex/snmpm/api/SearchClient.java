/*
 * callback hands each matching response PDU to the LevelPool as a ReceiveTask instead of handling
 * it on the calling thread. Each task takes the normalized sender ip and its sysDescr and
 * sysObjectID values, and counts a sender only once. It then either records the sender as already
 * monitored or builds an Agent for it in AgentTmp. addAgentReal later moves those agents into
 * AgentBuffer up to the device limit. Both paths report the current SearchData through
 * writeReceiveMes.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import brasanex.snmpm.data.ConstSnmpData;
import brasanex.snmpm.io.AppService;
import brasanex.snmpm.mib.MibVendor;
import brasanex.snmpm.mib.MibVendorFactory;
import brasanex.snmpm.mib.OidItem;
import brasanex.tool.LevelPool;

/**
 * Takes the answers to a search's sysDescr/sysObjectID GETs: counts the UPS cards found and keeps the new ones
 * in AgentTmp until addAgentReal() adds them.
 */
public class SearchClient implements SnmpClient, ConstSnmpData
{
	/**
	 * The standard MIB-2 sysDescr and sysObjectID instances, read from each answer.
	 */
	private static final OidItem DESC = new OidItem(SEARCH_DESC, ".1.3.6.1.2.1.1.1.0", (byte) 4);
	private static final OidItem KEY = new OidItem(SEARCH_KEY, ".1.3.6.1.2.1.1.2.0", (byte) 4);

	private AppService service;
	private SearchData sdata;
	private LevelPool pool;
	private int clientid;
	/**
	 * Senders already counted; add returns false for a repeat.
	 */
	private Set answered = new HashSet();
	/**
	 * Filled by the receive tasks and read through getExistips.
	 */
	private ArrayList existips = new ArrayList();

	public SearchClient(AppService service, SnmpSession session, SearchData sdata, LevelPool pool)
	{
		this.service = service;
		this.sdata = sdata;
		this.pool = pool;
	}

	public void setClientid(int clientid)
	{
		this.clientid = clientid;
	}

	/**
	 * Only PDUs with the command code checked here are queued; the result is true whether or not a
	 * task was submitted.
	 */
	public boolean callback(SnmpSession session, SnmpPDU pdu, int requestID)
	{
		if (pdu.getCommand() == -94)
		{
			pool.submit(new ReceiveTask(pdu));
		}
		return true;
	}

	/**
	 * Accepts every PDU, whatever its community.
	 */
	public boolean authenticate(SnmpPDU pdu, String community)
	{
		return true;
	}

	public void debugPrint(String debugOutput)
	{
		LogFileSnmp.getInstance().debug("SearchClient : " + debugOutput);
	}

	/**
	 * Adds the new UPS cards to the monitored agents, within the device limit (else status 1).
	 */
	public void addAgentReal()
	{
		// The limit is read anew on each call.
		int maxDevices = service.getSearchIO().getMaxDevices();
		Iterator it = AgentTmp.instance().getAgents().iterator();
		while (it.hasNext())
		{
			Agent agent = (Agent) it.next();
			// Agents already monitored are skipped, so calling this twice adds nothing twice.
			if (AgentBuffer.instance().getAgent(agent.getIp()) != null)
			{
				continue;
			}
			// Checked before each add: with a limit of 10 and 9 monitored, one agent is added, the
			// next check sees 10, status becomes 1 and the rest stay unadded.
			if (AgentBuffer.instance().size() >= maxDevices)
			{
				sdata.setStatus(1);
				break;
			}
			AgentBuffer.instance().addAgent(agent);
			// One card counts as one agent and one UPS, so both counters grow together.
			sdata.setAgentadd(sdata.getAgentadd() + 1);
			sdata.setUpsadd(sdata.getUpsadd() + 1);
		}
		// Reported even when nothing was added, so the dialog sees the final counts or status 1.
		writeReceiveMes();
	}

	/**
	 * @return the ips that answered and were monitored already
	 */
	public ArrayList getExistips()
	{
		return existips;
	}

	private void writeReceiveMes()
	{
		try
		{
			service.getSearchIO().writeReceiveMes(sdata);
		}
		catch (Exception e)
		{
			LogFileSnmp.getInstance().error("SearchClient : writeReceiveMes() : exception=" + e.toString());
		}
	}

	private class ReceiveTask implements Runnable
	{
		private SnmpPDU pdu;

		public ReceiveTask(SnmpPDU pdu)
		{
			this.pdu = pdu;
		}

		public void run()
		{
			String ip = SnmpMTool.getIp((UDPProtocolOptions) pdu.getProtocolOptions());
			String descript = DESC.getString(pdu);
			String keyoid = KEY.getString(pdu);
			// each ip is asked twice: the repeat is ignored
			if ((descript == null && keyoid == null) || !answered.add(ip))
			{
				return;
			}
			LogFileSnmp.getInstance().debug("SearchClient : found ip=" + ip + ", sysObjectID=" + keyoid);
			// Counts every new responding sender, including ones already monitored.
			sdata.setAgentnum(sdata.getAgentnum() + 1);
			sdata.setUpsnum(sdata.getUpsnum() + 1);
			if (AgentBuffer.instance().getAgent(ip) != null)
			{
				existips.add(ip);
			}
			else
			{
				MibVendor vendor = MibVendorFactory.instance().getVendorByOid(keyoid);
				// The entry reads the search's credentials from sdata, so the new agent is asked
				// with the search's settings.
				Agent agent = new Agent(new SearchSnmpEntry(ip, sdata), vendor, true);
				agent.setTypeid(vendor.getType().intValue());
				agent.setDescript(descript);
				agent.getDevice().setUpsareaid(sdata.getUpsareaid());
				AgentTmp.instance().addAgent(agent);
			}
			// Progress is pushed after every counted answer.
			writeReceiveMes();
		}
	}
}
