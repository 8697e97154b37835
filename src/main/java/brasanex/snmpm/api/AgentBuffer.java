/*
 * Keeps the single registry of known agents keyed by IP address and routes incoming PDUs to them.
 * addAgent stores a new agent through the AgentIO given to setAgentIO and notifies observers with
 * its IP. addAgentFromIO only fills the map. processReceivePDU finds the sending agent and hands
 * the PDU, with the DeviceIO, to that agent's device.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import brasanex.snmpm.io.AgentIO;
import brasanex.snmpm.io.DeviceIO;

public class AgentBuffer extends Observable {
	private Map agents = new HashMap();
	private AgentIO agentIO;
	private DeviceIO deviceIO;
	private static AgentBuffer agent = new AgentBuffer();

	public static AgentBuffer instance() {
		return agent;
	}

	private AgentBuffer() {
	}

	public Agent getAgent(String ip) {
		return (Agent) agents.get(ip);
	}

	public void clear() {
		agents.clear();
	}

	public void addAgent(Agent agent) {
		String ip = agent.getIp();

		// An IP already present keeps its first agent, and the call then neither stores nor
		// notifies. setAgentIO must be called before the first new agent is added.
		if (agents.get(ip) == null) {
			LogFileSnmp.getInstance().debug("AgentBuffer : addAgent() : add agent ip=" + ip + ":");
			agentIO.addAgent(agent);
			agents.put(ip, agent);
			this.setChanged();
			this.notifyObservers(ip);
		}
	}

	public int size() {
		return agents.size();
	}

	public void removeAgent(String ip) {
		// Removal only touches the map: no AgentIO call and no observer notification.
		agents.remove(ip);
	}

	/**
	 * Adds an agent without storing it through the agent IO and without notifying observers.
	 *
	 * @param agent
	 */
	public void addAgentFromIO(Agent agent) {
		String ip = agent.getIp();

		if (agents.get(ip) == null) {
			agents.put(ip, agent);
		}
	}

	public Collection getAgents() {
		// The returned collection is a live view, so it reflects later adds and removals.
		return agents.values();
	}

	public Set getIps() {
		return agents.keySet();
	}

	/**
	 * Hands a received PDU to the device of the agent it came from.
	 *
	 * @param pdu received pdu, ignored when null
	 */
	public void processReceivePDU(SnmpPDU pdu) {
		if (pdu == null) {
			return;
		}

		UDPProtocolOptions option = (UDPProtocolOptions) pdu.getProtocolOptions();
		String ip = SnmpMTool.getIp(option);
		// A PDU from an IP with no registered agent is dropped.
		Agent agent = (Agent) agents.get(ip);

		if (agent != null) {
			Device device = agent.getDevice();
			device.processReceivePDU(pdu, deviceIO);
		}
	}

	public DeviceIO getDeviceIO() {
		return deviceIO;
	}

	public void setDeviceIO(DeviceIO deviceIO) {
		this.deviceIO = deviceIO;
	}

	public void setAgentIO(AgentIO agentIO) {
		this.agentIO = agentIO;
	}
}
