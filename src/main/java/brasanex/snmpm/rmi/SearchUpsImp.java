/*
 * Holds one search state object per JVM and lets remote callers read a detached copy of it or
 * overwrite selected groups of its fields. Because the field is static, every instance shares that
 * state. Each method is synchronized on the instance, so calls on one exported object run one at a
 * time. writeSearchData replaces the whole state only while the stored state reports complete, and
 * each other writer overwrites just its own subset of fields.
 */
package brasanex.snmpm.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import brasanex.snmpm.api.LogFileSnmp;
import brasanex.snmpm.api.SearchData;

public class SearchUpsImp extends UnicastRemoteObject implements SearchUps 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance of this class.
	 */
	private static SearchData searchdata = new SearchData();

	public SearchUpsImp() throws RemoteException 
	{
		super();
	}

	public synchronized SearchData readSearchData() throws RemoteException 
	{
		// Returning a fresh copy keeps remote and local callers from holding the live shared
		// object.
		SearchData copy = new SearchData();
		copy.copy(searchdata);
		return copy;
	}
	public synchronized boolean writeSearchData(SearchData _searchdata) throws RemoteException 
	{
		// A full overwrite is refused while the stored search is not complete. The caller gets
		// false and nothing changes.
		if (!searchdata.getComplete())
			return false;
		searchdata.copy(_searchdata);
		return true;
	}
	public synchronized void writeSendMes(SearchData _searchdata) throws RemoteException 
	{
			searchdata.setIpnum(_searchdata.getIpnum());
			searchdata.setIpper(_searchdata.getIpper());
	}
	public synchronized void writeReceiveMes(SearchData _searchdata) throws RemoteException 
	{
		// Logs the incoming object before its agent, ups, cancel and status fields are copied
		// over.
		LogFileSnmp.getInstance().debug("SearchUpsImp : writeReceiveMes() : writeReceiveMes="+ _searchdata);
			searchdata.setAgentnum(_searchdata.getAgentnum());
			searchdata.setAgentadd(_searchdata.getAgentadd());
			searchdata.setUpsnum(_searchdata.getUpsnum());
			searchdata.setUpsadd(_searchdata.getUpsadd());
			searchdata.setCancel(_searchdata.getCancel());
			searchdata.setStatus(_searchdata.getStatus());
	}

	public synchronized void writeComplete(SearchData _searchdata) throws RemoteException 
	{
			searchdata.setCancel(_searchdata.getCancel());
			searchdata.setStatus(_searchdata.getStatus());
			searchdata.setComplete(_searchdata.getComplete());
			searchdata.setDisableIp(_searchdata.getDisableIp());
	}
	public synchronized void writeCancel(boolean tf) throws RemoteException 
	{
			searchdata.setCancel(tf);
	}
}
