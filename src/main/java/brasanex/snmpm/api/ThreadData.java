/*
 * Polls every agent in AgentBuffer about every 3 seconds by sending SNMP PDUs on a shared session,
 * and takes replies in callback, which passes them to AgentBuffer. run registers this object as a
 * client of the session, then loops; each pass submits one SendPDUOnce per agent to a 10-thread
 * pool. Agents whose IP is in sendingAgents are skipped, so no agent has two send jobs at once. A
 * job sends the model PDU if the device needs one, then each data PDU, and updates the device's
 * send count.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import brasanex.log.Debug;
import brasanex.snmpm.io.AppService;
import brasanex.tool.Strtool;
import brasanex.tool.Tool;

public class ThreadData extends Thread implements SnmpClient {
	public static final int POLLING_TIME = 3000;
	
	private SnmpAPI snmpApi;
	private SnmpSession session;
	private AgentBuffer agentBuf;
	private volatile boolean running = true;
	private ExecutorService sendTask;
	/**
	 * IPs of agents with a queued or running send job; added in the SendPDUOnce constructor,
	 * removed at the end of its run.
	 */
	private Set sendingAgents = Collections.synchronizedSet(new HashSet());
	
	public ThreadData(AppService service){
		this.snmpApi = service.getSnmpAPI();
		this.session = service.getSnmpSession();
		this.agentBuf = AgentBuffer.instance();
		agentBuf.setAgentIO(service.getAgentIO());
		agentBuf.setDeviceIO(service.getDeviceIO());
		
		// At most 10 agents are sent to at once; further jobs wait in the pool's queue.
		this.sendTask = Executors.newFixedThreadPool(10);
	}
	
	public void stopThread(){
		running = false;
		// shutdownNow interrupts running jobs and drops queued ones without running them.
		sendTask.shutdownNow();
		Tool.sleep(200);
	}
	
	public void run(){
		running = true;
		session.addSnmpClient(this);
		sendPDU();
	}
	
	private void sendPDU(){
		// Fetched once before the loop and reused by every pass.
		Collection agents = agentBuf.getAgents();
		while(running){
			long start = System.currentTimeMillis();
			try{
				sendPDUOne(agents);
			}catch(Exception e){
				LogFileSnmp.getInstance().error("ThreadData : sendPDU() : exception=" + e.toString());
			}
			// Sleeps for whatever is left of the 3000 ms: a 1200 ms pass sleeps 1800 ms, and a
			// pass of 2990 ms or more is followed at once by the next.
			long interval = System.currentTimeMillis() - start;
			interval = POLLING_TIME - interval;
			if(interval > 10){
				Tool.sleep(interval);
			}
		}
	}

	private void sendPDUOne(Collection agents){
		Iterator it = agents.iterator();
		int deviceCount = 0;
		while(it.hasNext()){
			Agent agent = (Agent)it.next();
			if(!sendingAgents.contains(agent.getIp())){
				sendTask.submit(new SendPDUOnce(agent));
			}
			deviceCount++;
			// Pauses 50 ms after every 10th agent, so 35 agents give three pauses.
			if(deviceCount % 10 == 0){
				Tool.sleep(50);
			}
		}
	}

	private class SendPDUOnce implements Runnable{
		private Agent agent;
		public SendPDUOnce(Agent agent){
			this.agent = agent;
			// The IP is added before submit, so the next pass skips this agent even if the job has
			// not started yet.
			sendingAgents.add(agent.getIp());
		}
		public void run(){
			Device device = agent.getDevice();
			try{
				if(device.needSendModel()){
					SnmpPDU pdu = device.getModelPDU(snmpApi, session);
					session.send(pdu);
				}

				int size = device.getDataPDUSize();
				for(int i = 0; i < size; i++){
					SnmpPDU pdu = device.getDataPDU(i, snmpApi, session);
					if(Debug.isDebug()){
						UDPProtocolOptions option
							= (UDPProtocolOptions)session.getProtocolOptions();
						String localIps = LogSnmp.getLocalIps(option);
						LogFileSnmp.getInstance().debug("ThreadData : sendPDUOne() : ThreadData send , localip:port="
								+ localIps		+ ":" + option.getLocalPort() 
								+ ", remoteip:port=" + pdu.getRemoteHost() + ":" + pdu.getRemotePort()
								+ ", " + Strtool.getString(new Date()));
					} 
					session.send(pdu);
				}
			}catch(Exception e){
                // An exception whose text contains "Discovery Failed" also calls addSendCount(3),
                // before the addSendCount() that every job makes.
                if (e.toString().contains("Discovery Failed")){
                	device.addSendCount(3);
                }
        		LogFileSnmp.getInstance().error("ThradData : sendPDUOne() : 4 : exception=" + e.toString());
			}
			device.addSendCount();
			// Runs after the catch, so an agent is freed for the next pass even when sending threw
			// an Exception.
			sendingAgents.remove(agent.getIp());
		}
	}
	
	public boolean callback(SnmpSession session, SnmpPDU pdu, int requestID){
		if(Debug.isDebug()){
			UDPProtocolOptions option
				= (UDPProtocolOptions)session.getProtocolOptions();
			String localIps = LogSnmp.getLocalIps(option);
			LogFileSnmp.getInstance().debug("ThreadData : callback() : ThreadData session receive, ips:port="
					+ localIps + ":" + option.getLocalPort());
			LogFileSnmp.getInstance().debug("ThreadData : callback() : ThreadData receive para:" + pdu.toString());
		}
		// Every received PDU is passed to AgentBuffer, and true is always returned.
		agentBuf.processReceivePDU(pdu);
		return true;
	}
	
	public boolean authenticate(SnmpPDU pdu, String community){
		// Accepts any community string.
		return true;
	}
	
	public void debugPrint(String debugOutput){}
}
