/*
 * Declares the search operations that the service exports through RMI. As with any Remote
 * interface, every call can fail with a RemoteException when the service cannot be reached.
 */
package brasanex.snmpm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import brasanex.snmpm.api.SearchData;

/**
 * The service's search, as the search dialog reaches it over RMI.
 */
public interface SearchUps extends Remote
{
	SearchData readSearchData() throws RemoteException;

	boolean writeSearchData(SearchData searchdata) throws RemoteException;

	void writeSendMes(SearchData searchdata) throws RemoteException;

	void writeReceiveMes(SearchData searchdata) throws RemoteException;

	void writeComplete(SearchData searchdata) throws RemoteException;

	void writeCancel(boolean tf) throws RemoteException;
}
