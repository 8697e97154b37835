/*
 * Looks up the search object that the local service binds in its RMI registry on rmi.port, and
 * shows the search dialog against it. Each time a search completes, it prints how many cards were
 * found and how many were added.
 */
package brasanex.snmpm.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.registry.LocateRegistry;

import brasanex.snmpm.api.ConfigFile;
import brasanex.snmpm.io.AppService;
import brasanex.snmpm.io.SearchIO;
import brasanex.snmpm.rmi.SearchUps;

/**
 * The search dialog, joined over RMI to the monitor service running on this machine.
 */
public class SearchMain
{
	public static void main(String[] args) throws Exception
	{
		SearchUps searchUps = (SearchUps) LocateRegistry.getRegistry(ConfigFile.instance().getInteger("rmi.port"))
				.lookup(AppService.SEARCH_UPS);
		final SearchDlg dlg = new SearchDlg((Frame) null, GuiTool.getCaption("search.device.title"), new SearchIO(searchUps));
		dlg.setSearchCompletedListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				System.out.println("search completed: " + dlg.getSearchData().getUpsnum() + " found, "
						+ dlg.getSearchData().getUpsadd() + " added");
			}
		});
		dlg.setVisible(true);
		// Ends the JVM once setVisible returns, so that threads still alive, such as the Swing
		// event thread, do not keep the process running.
		System.exit(0);
	}
}
