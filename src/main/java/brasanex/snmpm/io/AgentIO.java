/*
 * Stores monitored agents as comma-separated lines in a text file and reconciles an AgentBuffer
 * with that file. addAgent appends one line per call. updateAgents reads every line, builds
 * through createAgent the agents the buffer lacks, and removes buffered agents whose ip no longer
 * appears. Both methods are synchronized on the instance, and addAgent closes its file before
 * returning.
 */
package brasanex.snmpm.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import brasanex.snmpm.api.Agent;
import brasanex.snmpm.api.AgentBuffer;
import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.api.SearchSnmpEntry;
import brasanex.snmpm.api.SnmpMTool;
import brasanex.snmpm.mib.MibVendor;
import brasanex.snmpm.mib.MibVendorFactory;

/**
 * The monitored agents, stored in data/agents.txt, one line an agent:
 * ip,snmpport,version,typeid,upsareaid,username,level,authtype,authpassword,privpassword,descript
 * (in the text fields, a comma is written %2C and a percent sign %25)
 */
public class AgentIO
{
	private static final String FILE = "data" + File.separator + "agents.txt";

	public synchronized void addAgent(Agent agent)
	{
		try
		{
			new File(FILE).getParentFile().mkdirs();
			// The file is opened in append mode, so each call adds a line and never rewrites
			// earlier ones.
			PrintWriter out = new PrintWriter(new FileWriter(FILE, true));
			out.println(agent.getIp() + "," + agent.getSnmpport() + "," + agent.getVersion() + "," + agent.getTypeid()
					+ "," + agent.getDevice().getUpsareaid() + "," + text(agent.getUsername()) + "," + agent.getLevel()
					+ "," + agent.getAuthtype() + "," + text(agent.getAuthpassword()) + ","
					+ text(agent.getPrivpassword()) + "," + text(agent.getDescript()));
			out.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException("cannot store agent " + agent.getIp(), e);
		}
	}

	private static String text(String value)
	{
		// Escapes % before the comma so the %2C it inserts is not escaped a second time: Room A,
		// 50% becomes Room A%2C 50%25. A null value becomes empty.
		return (value == null) ? "" : value.replace("%", "%25").replace(",", "%2C");
	}

	private static String value(String text)
	{
		// Decodes in the reverse order, %2C first and then %25, so a stored %252C comes back as
		// %2C rather than as a comma.
		return text.replace("%2C", ",").replace("%25", "%");
	}

	/**
	 * Makes the buffer hold the stored agents: adds those it lacks, removes those no longer stored.
	 */
	public synchronized void updateAgents(AgentBuffer buffer) throws IOException
	{
		Set ips = new HashSet();
		File file = new File(FILE);
		if (file.exists())
		{
			BufferedReader in = new BufferedReader(new FileReader(file));
			try
			{
				String line;
				while ((line = in.readLine()) != null)
				{
					// The limit of 11 keeps any further commas inside the last field, and lines
					// with fewer fields are skipped.
					String[] fields = line.split(",", 11);
					if (fields.length < 11)
					{
						continue;
					}
					String ip = SnmpMTool.getIp(fields[0].trim());
					// The ip is recorded before any agent is built, so a line whose agent cannot
					// be built still keeps an already buffered agent with that ip from being
					// removed.
					ips.add(ip);
					// An agent already in the buffer is kept as it is, so changes to its line are
					// not applied.
					if (buffer.getAgent(ip) == null)
					{
						Agent agent = createAgent(ip, fields);
						if (agent != null)
						{
							buffer.addAgentFromIO(agent);
						}
					}
				}
			}
			finally
			{
				in.close();
			}
		}
		// Walks a copy of the ips, so removeAgent never changes the set being iterated.
		Iterator it = new HashSet(buffer.getIps()).iterator();
		while (it.hasNext())
		{
			String ip = (String) it.next();
			if (!ips.contains(ip))
			{
				buffer.removeAgent(ip);
			}
		}
	}

	private Agent createAgent(String ip, String[] fields)
	{
		try
		{
			MibVendor vendor = MibVendorFactory.instance().getVendor(Integer.valueOf(fields[3].trim()));
			if (vendor == null)
			{
				return null;
			}
			SearchData entry = new SearchData();
			entry.setSnmpport(Integer.parseInt(fields[1].trim()));
			entry.setVersion(Integer.parseInt(fields[2].trim()));
			entry.setUsername(value(fields[5]));
			entry.setLevel(Byte.parseByte(fields[6].trim()));
			entry.setAuthtype(Integer.parseInt(fields[7].trim()));
			entry.setAuthpassword(value(fields[8]));
			entry.setPrivpassword(value(fields[9]));
			Agent agent = new Agent(new SearchSnmpEntry(ip, entry), vendor, false);
			agent.setTypeid(vendor.getType().intValue());
			agent.setDescript(value(fields[10]));
			agent.getDevice().setUpsareaid(Integer.parseInt(fields[4].trim()));
			return agent;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
}
