/*
 * Polls the search state once a second on its own thread until the search stops, refreshing the
 * dialog on each pass. Each pass reloads the shared SearchData from SearchIO. The loop ends with a
 * message if the monitor is not running or the SNMP port could not be opened, and ends quietly
 * when the search was cancelled or stopped. After the loop, or after any exception, the dialog is
 * updated once more and told the search completed.
 */
package brasanex.snmpm.gui;

import brasanex.snmpm.api.LogFileSnmp;
import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.io.SearchIO;
import brasanex.tool.Tool;

public class SearchThread extends Thread
{
	private SearchDlg dlg;
	private SearchIO searchIO;
	private SearchData searchData;

	public SearchThread(SearchDlg dlg, SearchIO searchIO)
	{
		this.dlg = dlg;
		this.searchIO = searchIO;
		// The same SearchData object taken from the dialog is refilled on every pass.
		searchData = dlg.getSearchData();
	}

	@Override
	public void run()
	{
		LogFileSnmp.getInstance().debug("SearchThread : run() : start search thread");

		try
		{
			while (true)
			{
				searchIO.readSearchData(searchData);

				if (!searchIO.getMonitorRunning())
				{
					dlg.silentCancel();
					Tool.showMessage(dlg, GuiTool.getCaption("UPS_STATUS_NOAGENT"), GuiTool.getCaption("search.device.title"));

					break;
				}

				if (!searchIO.getSnmpOpened())
				{
					dlg.silentCancel();

					Tool.showMessage(dlg, GuiTool.getCaption("snmp_port_bind_fail") + " : " + searchIO.getSnmpPort(), GuiTool.getCaption("search.device.title"));

					break;
				}

				if (searchData.getCancel() || !searchData.getRunning())
				{
					// Waits two seconds and rereads, so a final status such as the device limit
					// can be reported.
					Tool.sleep(2000L);

					searchIO.readSearchData(searchData);

					// status 1: device limit reached
					if (searchData.getStatus() == 1)
					{
						Tool.showMessage(dlg, GuiTool.getCaption("maxdevice.limit"), GuiTool.getCaption("search.device.title"));
					}

					break;
				}

				updateGui();
				Tool.sleep(1000L);
			}
		}
		catch (Exception e)
		{
			dlg.silentCancel();
			GuiTool.showSearchError(dlg, e);
		}

		// Runs on every exit path, including after an exception, so the dialog always gets the
		// completion notice.
		updateGui();
		dlg.fireSearchCompleted();

		LogFileSnmp.getInstance().debug("SearchThread : run() : end search thread");
	}

	private void updateGui()
	{
		dlg.updateGui();
	}

}
