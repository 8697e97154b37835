/*
 * Lays out the search form as stacked rows: an optional IP-version chooser, an optional
 * SNMP-version chooser, the area chooser, the active IP panel, the active SNMP-version panel, the
 * device counters and a progress bar. searchIndex records the child position of the swappable IP
 * panel, with the version panel right after it, so the two combo listeners can remove the shown
 * panel and insert the chosen one in the same place. getSearchData gathers the combo choices and
 * then lets both active sub-panels fill the rest of the SearchData.
 */
package brasanex.snmpm.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import brasanex.snmp.SnmpTool;
import brasanex.snmpm.api.LogFileSnmp;
import brasanex.snmpm.api.Product;
import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.io.AreaItems;
import brasanex.snmpm.io.SearchIO;

/**
 * 查找面板，主要用于显示与UPS查找相关的信息
 */
public class SearchPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the label-column width passed to every row layout and sub-panel, so the labels line
	 * up across rows.
	 */
	private static final int LEFT_WIDTH = 150;

	private JComboBox boxIpversion;
	private JComboBox boxVersion;

	private JComboBox boxArea;
	private SearchPanelIP searchPanelIP;
	private SearchPanelV searchPanelV;

	private JLabel searched = new JLabel();
	private JLabel added = new JLabel();

	private JProgressBar progressBar = new JProgressBar();
	private boolean searching;
	/**
	 * ipvs is the model of the IP-version combo and holds BoxIpItem entries. snmpvs holds the
	 * SNMP-version panels, with the non-V3 panel at index 0 and the V3 panel at index 1.
	 */
	private Vector ipvs = new Vector();
	private Vector snmpvs = new Vector();
	/**
	 * This counts the combo rows added above the swappable panels, from 1 to 3, and is the insert
	 * index of the IP panel.
	 */
	private int searchIndex = 0;
	private Component parent;

	public SearchPanel(Component parent, SearchIO searchIO) {
		this.parent = parent;
		if (SnmpTool.supportIpv4()) {
			this.ipvs.add(new BoxIpItem(1, new SearchPanelIP(parent, LEFT_WIDTH,
					false)));
		}
		if (SnmpTool.supportIpv6()) {
			this.ipvs.add(new BoxIpItem(2, new SearchPanelIP(parent, LEFT_WIDTH,
					true)));
		}
		// When neither IP version is reported as supported, IPv4 is added anyway, so get(0) below
		// always finds an entry.
		if (ipvs.size() == 0) {
			this.ipvs.add(new BoxIpItem(1, new SearchPanelIP(parent, LEFT_WIDTH,
					false)));
		}

		this.snmpvs.add(new SearchPanelV(LEFT_WIDTH, false));
		if (Product.supportV3()) {
			this.snmpvs.add(new SearchPanelV(LEFT_WIDTH, true));
		}
		this.searchPanelV = (SearchPanelV) this.snmpvs.get(0);
		this.searchPanelIP = ((BoxIpItem) this.ipvs.get(0)).getPanel();
		Dimension dim = this.progressBar.getPreferredSize();
		// The width is fixed at 280 plus GuiTool's IPv6 extension, whatever the bar prefers, and
		// the height is at least 19.
		dim.width = 280 + GuiTool.getIPv6ExtendWidth();
		dim.height = Math.max(dim.height, 19);
		this.progressBar.setPreferredSize(dim);
		this.progressBar.setVisible(false);
		// The row count is 4, plus 1 for a second IP version, plus 1 when V2 or V3 is supported,
		// plus 4 more for V3. With both IP versions and V3 that is 4+1+1+4 = 10.
		int rows = 4;
		if (this.ipvs.size() > 1) {
			rows++;
		}
		if (Product.supportV3() || Product.supportV2()) {
			rows++;
			if (Product.supportV3()) {
				rows += 4;
			}
		}
		this.setLayout(new SGridLayoutFix(rows, 1, 0, 4));
		// IP版本
		JPanel panelIpv = new JPanel();
		panelIpv.setLayout(new SGridLayoutFix(1, 2, LEFT_WIDTH));
		this.boxIpversion = new JComboBox(this.ipvs);
		panelIpv.add(new JLabel(GuiTool.getCaption("protocol.iptype")));
		panelIpv.add(this.boxIpversion);
		// The IP-version row and its listener appear only when there are two versions to choose
		// from.
		if (this.ipvs.size() > 1) {
			this.searchIndex++;
			this.add(panelIpv);
			this.boxIpversion.addActionListener(this);
		}
		JPanel panelV3 = new JPanel();
		panelV3.setLayout(new SGridLayoutFix(1, 2, LEFT_WIDTH));
		ArrayList items = new ArrayList();
		items.add(GuiTool.getCaption("SnmpV1"));
		if (Product.supportV2()) {
			items.add(GuiTool.getCaption("SnmpV2"));
		}
		if (Product.supportV3()) {
			items.add(GuiTool.getCaption("SnmpV3"));
		}
		this.boxVersion = new JComboBox(items.toArray());
		// A version listener is needed only when a V3 panel exists, because V1 and V2 share the
		// panel at index 0.
		if (this.snmpvs.size() > 1) {
			this.boxVersion.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					snmpvActionPerformed(e);
				}
			});
		}
		panelV3.add(new JLabel(GuiTool.getCaption("snmp.version")));
		// Without V2 or V3 support, the combo is never shown but still exists, so getSearchData
		// reads index 0 from it and sets version 0.
		if (Product.supportV3() || Product.supportV2()) {
			panelV3.add(this.boxVersion);
			this.searchIndex++;
			this.add(panelV3);
		}
		JPanel panelArea = new JPanel();
		panelArea.setLayout(new SGridLayoutFix(1, 2, LEFT_WIDTH));
		AreaItems areas = searchIO.getAreas();
		this.boxArea = new JComboBox(areas.getCaptions());
		this.boxArea.setSelectedIndex(areas.getSelected());
		panelArea.add(new JLabel(GuiTool.getCaption("SNMP_AreaName")));
		panelArea.add(this.boxArea);
		this.searchIndex++;
		this.add(panelArea);

		// Both swappable panels go directly after the combo rows, at searchIndex and searchIndex +
		// 1.
		this.add(this.searchPanelIP, this.searchIndex);
		this.add(this.searchPanelV, this.searchIndex + 1);
		// 设备数量
		JPanel panelDevice = new JPanel();
		panelDevice.setLayout(new SGridLayoutFix(2, 2, LEFT_WIDTH));
		panelDevice.add(new JLabel(GuiTool.getCaption("found.device")));
		panelDevice.add(this.searched);
		panelDevice.add(new JLabel(GuiTool.getCaption("added.device")));
		panelDevice.add(this.added);
		this.add(panelDevice);
		this.add(this.progressBar);
	}

	public void setSnmpPort(int snmpPort) {
		this.searchPanelIP.setSnmpPort(snmpPort);
	}

	/**
	 * A fixed size is returned whatever the content, and SearchDlg sizes itself from it.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(400, 450);
	}

	/**
	 * Nothing changes when the visibility is already as requested. Hiding the bar also resets its
	 * value to 0.
	 */
	public void setProgressBarVisible(boolean visible) {
		boolean v = this.progressBar.isVisible();
		if (visible == v) {
			return;
		}
		if (!visible) {
			this.progressBar.setValue(0);
		}
		this.progressBar.setVisible(visible);
	}

	public void setProgressBarValue(int value) {
		this.progressBar.setValue(value);
	}

	/**
	 * Nothing changes for a repeated state. Otherwise the choosers and the IP fields are locked
	 * together, and the progress bar is shown only while searching.
	 */
	public void setSearching(boolean searching) {
		if (this.searching == searching) {
			return;
		}
		this.searching = searching;
		this.boxIpversion.setEnabled(!this.searching);
		this.boxVersion.setEnabled(!this.searching);
		this.boxArea.setEnabled(!this.searching);
		this.searchPanelIP.setSearching(this.searching);
		this.setProgressBarVisible(this.searching);
		this.repaint();
		this.revalidate();
	}

	/**
	 * The selection becomes a version number: no selection or index 0 gives 0, the SnmpV2 caption
	 * gives 1, and anything else gives 3. With only V1 and V3 listed, index 1 therefore gives 3.
	 */
	public void getSearchData(SearchData searchData) {
		int index = this.boxVersion.getSelectedIndex();
		if (index == -1 || index == 0) {
			searchData.setVersion(0);
		} else {
			if (this.boxVersion.getSelectedItem().equals(GuiTool.getCaption("SnmpV2"))) {
				searchData.setVersion(1);
			} else {
				searchData.setVersion(3);
			}
		}
		// The area id stored is the combo index itself.
		int areaid = this.boxArea.getSelectedIndex();
		LogFileSnmp.getInstance().debug("SearchPanel : getSearchData() : areaid=" + areaid);
		searchData.setUpsareaid(areaid);
		this.searchPanelIP.fillSearchData(searchData);
		this.searchPanelV.fillSearchData(searchData);
	}

	public void updateSearchData(SearchData searchData) {
		this.searched.setText("" + searchData.getUpsnum());
		this.added.setText("" + searchData.getUpsadd());
	}

	public boolean validData() {
		return this.searchPanelIP.validData();
	}

	/** 监听IPv4或IPv6 */
	public void actionPerformed(ActionEvent e) {
		// Swaps the IP panel in place. Panels are kept in ipvs, so switching back restores the
		// addresses typed earlier.
		BoxIpItem item = (BoxIpItem) this.boxIpversion.getSelectedItem();
		SearchPanelIP nPanel = item.getPanel();
		if (this.searchPanelIP == nPanel) {
			return;
		}
		this.searchPanelIP.setVisible(false);
		this.remove(this.searchPanelIP);
		this.searchPanelIP = nPanel;
		this.searchPanelIP.setVisible(true);
		this.add(this.searchPanelIP, this.searchIndex);
		this.validate();
		this.repaint();
	}

	/** 监听SNMPv1或SNMPv2或SNMPv3 */
	public void snmpvActionPerformed(ActionEvent e) {
		// Only the SnmpV3 caption selects the panel at index 1, and V1 and V2 both map to index 0.
		// The parent is also validated and repainted after the swap.
		int index = 0;
		if (this.boxVersion.getSelectedIndex() != -1) {
			if (this.boxVersion.getSelectedItem().equals(GuiTool.getCaption("SnmpV3"))) {
				index = 1;
			}
		}
		SearchPanelV nPanel = (SearchPanelV) this.snmpvs.get(index);
		if (this.searchPanelV == nPanel) {
			return;
		}
		this.searchPanelV.setVisible(false);
		this.remove(this.searchPanelV);
		this.searchPanelV = nPanel;
		this.searchPanelV.setVisible(true);
		this.add(this.searchPanelV, this.searchIndex + 1);
		this.validate();
		this.repaint();
		this.parent.validate();
		this.parent.repaint();
	}

}
