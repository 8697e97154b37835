/*
 * Runs a modal search dialog. The user's criteria, taken from a SearchPanel, are checked against
 * the monitor state reported by SearchIO and written as a SearchData record, and a SearchThread is
 * then started. The searchData object and the searching flag are shared between the dialog and its
 * listeners. searching becomes true only when the write succeeds, and it is reset in
 * fireSearchCompleted. updateGui turns the running and cancel flags into button, progress and
 * close-permission state, and enableClose makes processWindowEvent ignore close requests while a
 * search runs.
 */
package brasanex.snmpm.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import brasanex.snmp.SnmpTool;
import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.io.SearchIO;
import brasanex.tool.Tool;

public class SearchDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	// 控件
	private SearchIO searchIO;
	/**
	 * The three buttons share one SearchListener, which tells them apart by reference. Each second
	 * argument is the mnemonic character that also appears in the caption lookup.
	 */
	private JButton btSearch = new FixButton(GuiTool.getCaption("search", 'S'), 'S');
	private JButton btCancel = new FixButton(GuiTool.getCaption("cancel", 'C'), 'C');
	private JButton btClose = new FixButton(GuiTool.getCaption("close", 'L'), 'L');

	// 可关闭标志
	private boolean enableClose = true;

	// 查找条件
	private SearchData searchData = new SearchData();

	// 面板
	private SearchPanel searchPanel;
	/**
	 * The south panel holds the buttons and is recoloured together with the dialog in
	 * setDialogColor.
	 */
	private JPanel south = new JPanel();

	/**
	 * This listener is optional. When it is null, fireSearchCompleted skips the notification and
	 * the disabled-IP dialog but still clears searching.
	 */
	private ActionListener searchCompleted;

	// 是否在查找
	private boolean searching;

	/**
	 * Both constructors differ only in the owner type, and both do all their setup in init.
	 */
	public SearchDlg(Frame owner, String title, SearchIO searchIO) {
		super(owner, title);
		init(searchIO);
	}

	public SearchDlg(Dialog parent, String title, SearchIO searchIO) {
		super(parent, title);
		init(searchIO);
	}

	/**
	 * This reaches only the IP panel currently shown in SearchPanel, so the other IP-version panel
	 * keeps its own port text.
	 */
	public void setSnmpPort(int snmpPort) {
		this.searchPanel.setSnmpPort(snmpPort);
	}

	public void setSearchCompletedListener(ActionListener act) {
		this.searchCompleted = act;
	}

	public SearchData getSearchData() {
		return searchData;
	}

	public SearchPanel getSearchPanel() {
		return searchPanel;
	}

	public void setDialogColor(Color color) {
		this.setBackground(color);
		this.searchPanel.setBackground(color);
		this.south.setBackground(color);
	}

	// 初始化
	private void init(SearchIO searchIO) {
		// 初始化面板
		this.searchPanel = new SearchPanel(this, searchIO);
		// The SearchPanel is built first because it reads the area list from searchIO during its
		// own construction.
		this.searchIO = searchIO;
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.jbInit();
		ActionListener act = new SearchListener();
		this.btSearch.addActionListener(act);
		this.btCancel.addActionListener(act);
		this.btClose.addActionListener(act);
		this.setModal(true);
		// SearchPanel always reports 400x450, so the dialog becomes 420x518, placed where
		// GuiTool.getScreenLocation puts a window of that size.
		Dimension dim = this.searchPanel.getPreferredSize();
		this.setBoundsEx(dim.width + 20, dim.height + 68);
		this.setResizable(false);
		// Cancel starts disabled, and only updateGui enables it, in its running branch.
		this.btCancel.setEnabled(false);
	}

	// 设置位置
	private void setBoundsEx(int width, int height) {
		Point p = GuiTool.getScreenLocation(width, height);
		this.setBounds(p.x, p.y, width, height);
	}

	// 构造界面
	private void jbInit() {
		// 下面板
		this.south.setLayout(new FlowLayout());
		this.south.add(this.btSearch);
		this.south.add(this.btCancel);
		this.south.add(this.btClose);
		// 设置
		Container content = this.getContentPane();
		content.setLayout(new BorderLayout());
		content.add(this.searchPanel, BorderLayout.CENTER);
		content.add(this.south, BorderLayout.SOUTH);
		// Enter starts a search just like the Search button, and Escape goes through CloseAction.
		// The casts assume the content pane is a JPanel.
		GuiTool.addEnterAction((JPanel) content, new SearchAction(this));
		GuiTool.addEscapeAction((JPanel) content, new CloseAction(this));
	}

	public void updateGui() {
		// A search counts as running only when the running flag is set and the cancel flag is not,
		// so either flag alone returns the dialog to its idle state.
		if (!this.searchData.getCancel() && this.searchData.getRunning()) {
			// 正在查找
			this.searchPanel.setProgressBarValue(this.searchData.getIpper());
			this.searchPanel.setSearching(true);
			this.btSearch.setEnabled(false);
			this.btCancel.setEnabled(true);
			this.btClose.setEnabled(false);
			// Clearing enableClose makes processWindowEvent drop WINDOW_CLOSING, so the title-bar
			// close does nothing until the search ends.
			this.enableClose = false;
		} else {
			this.searchPanel.setSearching(false);
			this.btSearch.setEnabled(true);
			this.btCancel.setEnabled(false);
			this.btClose.setEnabled(true);
			this.enableClose = true;
		}
		// The found and added counts are refreshed in both branches, so the final numbers stay
		// visible after a search stops.
		this.searchPanel.updateSearchData(this.searchData);
		this.repaint();
		this.validate();
	}

	protected void processWindowEvent(WindowEvent e) {
		// Only the closing event is suppressed, and only while a search is running. All other
		// window events reach the default handling.
		if (e.getID() == WindowEvent.WINDOW_CLOSING && !this.enableClose) {
			return;
		}
		super.processWindowEvent(e);
	}

	// 执行查找
	private void searchUps() {
		// The monitor must be running and its SNMP port opened before anything is written. An
		// exception while asking either question is reported and ends the attempt.
		try {
			if (!this.searchIO.getMonitorRunning()) {
				Tool.showMessage(this, GuiTool.getCaption("UPS_STATUS_NOAGENT"), GuiTool
						.getCaption("search.device.title"));

				return;
			}
			if (!this.searchIO.getSnmpOpened()) {
				String msg = GuiTool.getCaption("snmp_port_bind_fail") + " "
						+ this.searchIO.getSnmpPort() + GuiTool.getCaption("snmp_port_navigate");
				Tool.showMessage(this, msg, GuiTool.getCaption("search.device.title"));
				return;
			}
		} catch (Exception e) {
			GuiTool.showSearchError(this, e);
			return;
		}
		// 已在查找
		if (this.searching) {
			return;
		}
		if (!this.searchPanel.validData()) {
			return;
		}
		// 清空查找条件
		this.searchData.clear();
		// 设置查找参数
		this.searchPanel.getSearchData(this.searchData);
		// 设置其他参数
		this.searchData.setCancel(false);
		this.searchData.setComplete(false);
		this.searchData.setRunning(true);
		this.searchData.setDisableIp("");
		try {
			// 写入查找数据
			if (this.searchIO.writeSearchData(this.searchData)) {
				this.searching = true;
				new SearchThread(this, this.searchIO).start();
			} else {
				Tool.showMessage(this, GuiTool.getCaption("searching"), GuiTool.getCaption("search.device.title"));
			}
		} catch (Exception ec) {
			GuiTool.showSearchError(this, ec);
			// Setting the cancel flag here lets updateGui show the idle state, and lets Escape
			// dispose the dialog directly.
			this.searchData.setCancel(true);
		}
	}

	// 通知监控取消查找
	public void silentCancel() {
		// Does the same work as cancelSearch without asking the user. It ignores any failure and
		// leaves the GUI to be refreshed by the caller.
		try {
			this.searchData.setRunning(false);
			this.searchIO.writeCancel(true);
		} catch (Exception e) {
		}
	}

	// 取消查找
	private void cancelSearch() {
		// On Yes, the running flag is cleared and the cancel is written, followed by a 1500 ms
		// pause on the calling thread. updateGui then takes its idle branch because running is
		// false.
		int result = Tool.showConfirmMessage(this, GuiTool.getCaption("cancel.search"), GuiTool
				.getCaption("search.device.title"));
		if (result == JOptionPane.YES_OPTION) {
			try {
				// 更新SNMP查找判断状态
				this.searchData.setRunning(false);
				this.searchIO.writeCancel(true);
			} catch (Exception ec) {
				GuiTool.showSearchError(this, ec);
			}
			Tool.sleep(1500);
			// 更新查找信息
			this.updateGui();
		}
	}

	// 激活查找完成
	void fireSearchCompleted() {
		// The listener is notified first. Then every disabled IP is rewritten for display: IPv6
		// addresses are bracketed and, outside Linux, the '%' zone separator is percent-encoded,
		// so "[fe80::1%3]" becomes "[fe80::1%253]". The extra dialog opens only when at least one
		// IP is present.
		if (this.searchCompleted != null) {
			try {
				this.searchCompleted.actionPerformed(new ActionEvent(this, 0, "searchCompleted"));
				String[] ips = this.searchData.getIpsArray();
				if (ips.length > 0) {
					for (int i = 0; i < ips.length; i++) {
						String tmp = SnmpTool.getScopeIp(ips[i]);
						if (SnmpTool.isIPv6(tmp)) {
							tmp = "[" + tmp + "]";
							if (!SnmpTool.isLinux()) {
								int pos = tmp.indexOf('%');
								if (pos > 0) {
									tmp = tmp.substring(0, pos + 1) + "25"
											+ tmp.substring(pos + 1, tmp.length());
								}
							}
						}
						ips[i] = tmp;
					}
					ShowIpDlg dlg = new ShowIpDlg(this, GuiTool.getCaption("nmc.snmp.disable.ips"), ips);
					dlg.setVisible(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				GuiTool.showSearchError(this, e);
			}
		}
		// searching is cleared whether or not a listener exists or an error occurred, which lets
		// the next search start.
		this.searching = false;
	}

	/** 监听器 **/
	private class SearchListener implements ActionListener {
		/**
		 * Any source other than Search or Cancel is treated as Close.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == btSearch) {
				searchUps();
			} else if (e.getSource() == btCancel) {
				cancelSearch();
			} else {
				dispose();
			}
		}
	}

	/** 回车事件 **/
	private static class SearchAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		private final SearchDlg dialog;

		private SearchAction(SearchDlg dlg) {
			this.dialog = dlg;
		}

		public void actionPerformed(ActionEvent e) {
			dialog.searchUps();
		}

	}

	/** Esc响应 **/
	private static class CloseAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		private final SearchDlg dialog;

		private CloseAction(SearchDlg dlg) {
			this.dialog = dlg;
		}

		public void actionPerformed(ActionEvent e) {
			// Escape closes the dialog only once the cancel flag is set. Otherwise it opens the
			// confirmation in cancelSearch.
			if (dialog.searchData.getCancel()) {
				dialog.dispose();
			} else {
				dialog.cancelSearch();
			}
		}

	}

}
