/*
 * Provides the address and port inputs for one IP version. In IPv4 mode it takes a start and end
 * address, and in IPv6 mode a single address. validData checks the addresses, the IPv4 range and
 * the port before a search, showing a message and focusing the faulty field, and fillSearchData
 * then copies the values into SearchData. Key listeners keep the end IPv4 address in step with the
 * start address as the user types.
 */
package brasanex.snmpm.gui;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasanex.snmpm.api.LogFileSnmp;
import brasanex.snmpm.api.RangeIPv4;
import brasanex.snmpm.api.SearchData;
import brasanex.tool.Tool;

public class SearchPanelIP extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The octet fields are compared as text against this value.
	 */
	private static final String MAX_IP255 = "255";

	// 开始IP
	private IPv4Editor startip = new IPv4Editor();
	private IPv4Editor endip = new IPv4Editor();
	/**
	 * Both kinds of editor are created, but only the ones matching version6 are added to the
	 * panel.
	 */
	private IPv6Editor startIPv6 = new IPv6Editor();

	// 端口
	private JTextField port = new NumericField(5, "161");
	private Component parent;
	private boolean searching;
	private boolean version6;

	public SearchPanelIP(Component parent, int leftWidth, boolean version6) {
		this.parent = parent;
		this.version6 = version6;
		this.setLayout(new SGridLayoutFix(3, 2, leftWidth));
		if (version6) {
			this.add(new JLabel(GuiTool.getCaption("address.ipv6")));
			this.add(startIPv6);
			// The IPv6 field starts with the all-nodes link-local multicast address.
			startIPv6.setText("ff02::1");
		} else {
			this.add(new JLabel(GuiTool.getCaption("startip")));
			startip.addEditKeyListener(new Start4IPKeyListener(this));
			this.add(startip);
			this.add(new JLabel(GuiTool.getCaption("endip")));
			endip.addEditKeyListener(new End4IPKeyListener(this));
			this.add(endip);
		}
		this.add(new JLabel(GuiTool.getCaption("snmp_port")));
		this.add(port);
		// When the port cannot be changed, the field stays disabled, and setSearching respects the
		// same check.
		if (!GuiTool.canChangePort()) {
			port.setEnabled(false);
		}
	}

	public void setSnmpPort(int snmpPort) {
		this.port.setText("" + snmpPort);
	}

	public boolean getVersion6() {
		return this.version6;
	}

	/**
	 * Returns the IPv6 text trimmed, or "" when the editor gives null.
	 */
	private String getIPv6() {
		String ipv6 = this.startIPv6.getText();
		if (ipv6 == null) {
			ipv6 = "";
		} else {
			ipv6 = ipv6.trim();
		}
		return ipv6;
	}

	public void fillSearchData(SearchData searchData) {
		if (version6) {
			String ipv6 = this.getIPv6();
			// In IPv6 mode the single address is used as both the start and the end of the range.
			searchData.setStartip(ipv6);
			searchData.setEndip(ipv6);
		} else {
			searchData.setStartip(this.startip.getIpAddress());
			searchData.setEndip(this.endip.getIpAddress());
		}
		searchData.setVersion6(this.version6);
		String sport = this.port.getText().trim();
		// When the port text does not parse, 161 is used, so an empty field gives 161.
		int iport = 161;
		try {
			iport = Integer.valueOf(sport).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		searchData.setSnmpport(iport);
	}

	public boolean validData() {
		LogFileSnmp.getInstance().debug(
				"SearchPanel : validData() : " + startip.getIpAddress() + "," + endip.getIpAddress());
		if (version6) {
			String ipv6 = this.getIPv6();
			if (!Tool.validIPv6(ipv6)) {
				Tool.showMessage(this.parent, GuiTool.getCaption("invalid.ip"), GuiTool
						.getCaption("search.device.title"));
				this.startIPv6.requestFocus();
				return false;
			}
		} else {
			String sIp = this.startip.getIpAddress();
			String eIp = this.endip.getIpAddress();
			if (!Tool.validIP(sIp)) {
				Tool.showMessage(this.parent, GuiTool.getCaption("invalid.ip"), GuiTool
						.getCaption("search.device.title"));
				this.startip.digitalText4.requestFocus();
				return false;
			}
			if (!Tool.validIP(eIp)) {
				Tool.showMessage(this.parent, GuiTool.getCaption("invalid.ip"), GuiTool
						.getCaption("search.device.title"));
				this.endip.digitalText4.requestFocus();
				return false;
			}
			RangeIPv4 range = new RangeIPv4(sIp, eIp);
			// RangeIPv4 reporting 0 addresses is taken to mean the end address lies before the
			// start.
			if (range.getIpCount() == 0) {
				Tool.showMessage(this.parent, GuiTool.getCaption("endip.less.startip"), GuiTool
						.getCaption("search.device.title"));
				this.startip.digitalText4.requestFocus();
				return false;
			}
		}
		String strPort = this.port.getText().trim();
		try {
			Integer portNum = Integer.valueOf(strPort);
			int iport = portNum.intValue();
			// Ports must lie in 1..65535, so "0" or "70000" is rejected.
			if (!(iport >= 1 && iport <= 65535)) {
				Tool.showMessage(this.parent, GuiTool.getCaption("invalid.port"), GuiTool
						.getCaption("search.device.title"));
				this.port.requestFocus();
				return false;
			}
		} catch (Exception e) {
		}
		return true;
	}

	public void setSearching(boolean searching) {
		if (this.searching == searching) {
			return;
		}
		this.searching = searching;
		boolean enabled = true;
		if (this.searching) {
			enabled = false;
		}
		this.startIPv6.setEnabled(enabled);
		this.startip.digitalText1.setEnabled(enabled);
		this.startip.digitalText2.setEnabled(enabled);
		this.startip.digitalText3.setEnabled(enabled);
		this.startip.digitalText4.setEnabled(enabled);
		// Only the last two octets of the end address are toggled here, because the start-address
		// listener fills its first two.
		this.endip.digitalText3.setEnabled(enabled);
		this.endip.digitalText4.setEnabled(enabled);
		if (GuiTool.canChangePort()) {
			this.port.setEnabled(enabled);
		}
		this.repaint();
		this.revalidate();
	}

	/** 监听IP里面的按键 **/
	private static class Start4IPKeyListener extends KeyAdapter {

		private final SearchPanelIP panel;

		private Start4IPKeyListener(SearchPanelIP ip) {
			this.panel = ip;
		}

		public void keyReleased(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_EQUALS || e.getKeyCode() == KeyEvent.VK_ADD) {
				String ip = panel.startip.getIpAddress();
				if (Tool.validIP(ip)) {
					panel.endip.digitalText3.setText(panel.startip.digitalText3.getText());
					panel.endip.digitalText4.setText(panel.startip.digitalText4.getText());
					panel.endip.digitalText4.requestFocus();
					panel.endip.digitalText4.selectAll();
				}
			} else {
				panel.endip.digitalText1.setText(panel.startip.digitalText1.getText());
				panel.endip.digitalText2.setText(panel.startip.digitalText2.getText());
				if (MAX_IP255.equals(panel.startip.digitalText1.getText())
						&& MAX_IP255.equals(panel.startip.digitalText2.getText()) && MAX_IP255.equals(panel.startip.digitalText3.getText())
						&& MAX_IP255.equals(panel.startip.digitalText4.getText())) {
					panel.endip.digitalText3.setText(MAX_IP255);
					panel.endip.digitalText4.setText(MAX_IP255);
				}
			}
		}

	}

	/** 监听IP里面的按键 **/
	private static class End4IPKeyListener extends KeyAdapter {

		private final SearchPanelIP panel;

		private End4IPKeyListener(SearchPanelIP ip) {
			this.panel = ip;
		}

		public void keyReleased(KeyEvent e) {
			// Each key released in the end editor re-applies the same all-255 rule, so the end's
			// last two octets cannot be edited away from 255 while the start is 255.255.255.255.
			if (MAX_IP255.equals(panel.startip.digitalText1.getText()) && MAX_IP255.equals(panel.startip.digitalText2.getText())
					&& MAX_IP255.equals(panel.startip.digitalText3.getText()) && MAX_IP255.equals(panel.startip.digitalText4.getText())) {
				panel.endip.digitalText3.setText(MAX_IP255);
				panel.endip.digitalText4.setText(MAX_IP255);
			}
		}

	}
}
