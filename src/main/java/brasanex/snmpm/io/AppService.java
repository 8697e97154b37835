/*
 * Starts the monitor service. It opens an SNMP session on the configured local port, records in
 * the config whether that worked, and publishes a SearchUpsImp in an RMI registry it creates on
 * rmi.port. It then creates the IO helpers and starts the two worker threads, which receive this
 * service and reach the session and helpers through its getters.
 */
package brasanex.snmpm.io;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import brasanex.snmpm.api.ConfigFile;
import brasanex.snmpm.api.LogFileSnmp;
import brasanex.snmpm.api.SnmpMTool;
import brasanex.snmpm.api.ThreadBuffer;
import brasanex.snmpm.api.ThreadData;
import brasanex.snmpm.rmi.SearchUpsImp;

/**
 * The monitor service: polls the stored UPS cards, receives their traps and serves the search over RMI.
 */
public class AppService
{
	public static final String SEARCH_UPS = "SearchUps";

	private SnmpAPI snmpApi = new SnmpAPI();
	private SnmpSession session;
	private SearchIO searchIO;
	private AgentIO agentIO;
	private DeviceIO deviceIO;
	private Registry registry;
	private SearchUpsImp searchUps;

	public void start() throws Exception
	{
		ConfigFile config = ConfigFile.instance();
		session = new SnmpSession(snmpApi);
		UDPProtocolOptions option = SnmpMTool.createOptionM();
		option.setLocalPort(config.getInteger("snmp.port"));
		session.setProtocolOptions(option);
		boolean opened = true;
		try
		{
			session.open();
		}
		catch (SnmpException e)
		{
			// A failure to open the port is logged instead of thrown, so RMI and the worker
			// threads still start.
			opened = false;
			LogFileSnmp.getInstance().error("AppService : start() : " + e.getMessage());
		}
		config.put("snmp.opened", String.valueOf(opened));
		// The flag is written to the file because SearchIO.getSnmpOpened re-reads the config there
		// before reading snmp.opened.
		config.write();

		searchUps = new SearchUpsImp();
		registry = LocateRegistry.createRegistry(config.getInteger("rmi.port"));
		registry.rebind(SEARCH_UPS, searchUps);

		searchIO = new SearchIO(searchUps);
		agentIO = new AgentIO();
		deviceIO = new DeviceIO();
		// The threads start only after every field is set, because the getters return null until
		// then.
		new ThreadData(this).start();
		new ThreadBuffer(this).start();
		System.out.println("snmpm service: snmp port " + option.getLocalPort() + (opened ? " opened" : " NOT opened")
				+ ", search on rmi port " + config.getInteger("rmi.port"));
	}

	public SearchIO getSearchIO()
	{
		return searchIO;
	}

	public AgentIO getAgentIO()
	{
		return agentIO;
	}

	public DeviceIO getDeviceIO()
	{
		return deviceIO;
	}

	public SnmpAPI getSnmpAPI()
	{
		return snmpApi;
	}

	public SnmpSession getSnmpSession()
	{
		return session;
	}

	public static void main(String[] args) throws Exception
	{
		new AppService().start();
	}
}
