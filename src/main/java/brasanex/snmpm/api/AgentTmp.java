/*
 * Holds a separate singleton map of agents keyed by IP, with no storage or observer notification.
 */
package brasanex.snmpm.api;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Temporary agents, keyed by IP.
 * */
public class AgentTmp {
	private Map agents = new HashMap();
	private static AgentTmp agent = new AgentTmp();

	public static AgentTmp instance() {
		return agent;
	}

	private AgentTmp() {
	}

	public Agent getAgent(String ip) {
		return (Agent) agents.get(ip);
	}

	public void addAgent(Agent agent) {
		String ip = agent.getIp();

		// Adding an agent whose IP is already present leaves the existing one in place.
		if (agents.get(ip) == null) {
			LogFileSnmp.getInstance().debug("AgentTmp : addAgent() : add agentTmp ip=" + ip + ":");
			agents.put(ip, agent);
		}
	}

	public int size() {
		return agents.size();
	}

	public void clear() {
		agents.clear();
	}

	public Collection getAgents() {
		return agents.values();
	}

	public Set getIps() {
		return agents.keySet();
	}
}
