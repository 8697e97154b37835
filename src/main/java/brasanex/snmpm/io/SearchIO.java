package brasanex.snmpm.io;

import java.rmi.RemoteException;

import brasanex.snmpm.api.ConfigFile;
import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.rmi.SearchUps;
import brasanex.tool.Strtool;

/**
 * The search data kept by the service's SearchUps, as the service and the search dialog read and write it.
 */
public class SearchIO
{
	private SearchUps searchUps;

	public SearchIO(SearchUps searchUps)
	{
		this.searchUps = searchUps;
	}

	/**
	 * Fills sd from the service's copy, all but sd's own running flag.
	 */
	public void readSearchData(SearchData sd) throws RemoteException
	{
		// The local running flag is kept so that the service's copy cannot overwrite it.
		boolean running = sd.getRunning();
		sd.copy(searchUps.readSearchData());
		sd.setRunning(running);
	}

	/**
	 * @return false when a search is still running
	 */
	public boolean writeSearchData(SearchData sd) throws RemoteException
	{
		return searchUps.writeSearchData(sd);
	}

	public void writeSendMes(SearchData sd) throws RemoteException
	{
		searchUps.writeSendMes(sd);
	}

	public void writeReceiveMes(SearchData sd) throws RemoteException
	{
		searchUps.writeReceiveMes(sd);
	}

	public void writeComplete(SearchData sd) throws RemoteException
	{
		searchUps.writeComplete(sd);
	}

	public void writeCancel(boolean cancel) throws RemoteException
	{
		searchUps.writeCancel(cancel);
	}

	public void readCancel(SearchData sd) throws RemoteException
	{
		// The whole search data is fetched just for its cancel flag.
		sd.setCancel(searchUps.readSearchData().getCancel());
	}

	/**
	 * @return true while the service answers
	 */
	public boolean getMonitorRunning()
	{
		try
		{
			// Any call that returns shows the service answers; the data is discarded.
			searchUps.readSearchData();
			return true;
		}
		catch (RemoteException e)
		{
			return false;
		}
	}

	/**
	 * @return whether the service could open its SNMP port, as it wrote in the config
	 */
	public boolean getSnmpOpened() throws Exception
	{
		// The config is re-read from disk because the service process writes the flag, possibly
		// after this process loaded it.
		ConfigFile.instance().read();
		return ConfigFile.instance().getBoolean("snmp.opened");
	}

	public int getSnmpPort()
	{
		// This comes from the local config, not from the service.
		return ConfigFile.instance().getInteger("snmp.port");
	}

	public int getMaxDevices()
	{
		return ConfigFile.instance().getInteger("snmp.maxdevices");
	}

	public AreaItems getAreas()
	{
		// snmp.areas is a comma list with each part trimmed, and position gives the area id:
		// "North, South" gives 0 North and 1 South.
		return new AreaItems(Strtool.split(ConfigFile.instance().get("snmp.areas"), ","));
	}
}
