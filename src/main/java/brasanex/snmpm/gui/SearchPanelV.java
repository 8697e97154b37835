/*
 * Builds the SNMP credential form for a device search and copies its values into a SearchData.
 * With version3 it shows security level, auth type, user name and two passwords, and the chosen
 * security level enables or disables the other inputs. Otherwise it shows a read community and,
 * only when GuiTool.canWrite() is true, a write community. fillSearchData is the read side: it
 * takes the trimmed field texts and maps the combo indexes to level and auth type codes.
 */
package brasanex.snmpm.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasanex.snmpm.api.SearchData;

public class SearchPanelV extends JPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * All three fields are created in both modes. In the community mode authpassword holds the
	 * read community and privpassword the write community, so fillSearchData reads privpassword
	 * even when it is not on screen.
	 */
	private JTextField username = new StringField("", 20);
	private JTextField authpassword = new StringField("", 20);
	private JTextField privpassword = new StringField("", 20);
	private JComboBox securityLevel;
	private JComboBox authType;
	private boolean searching;
	private boolean version3;

	public SearchPanelV(int leftWidth, boolean version3)
	{
		this.version3 = version3;

		if (version3)
		{
			setLayout(new SGridLayoutFix(5, 2, leftWidth));

			ArrayList levelItems = new ArrayList();
			levelItems.add(GuiTool.getCaption("snmpv3.noAuthNoPriv"));
			levelItems.add(GuiTool.getCaption("snmpv3.authNoPriv"));
			levelItems.add(GuiTool.getCaption("snmpv3.authPriv"));

			ArrayList authItems = new ArrayList();
			authItems.add("MD5");
			authItems.add("SHA");

			// authType must exist before the listener is added, because setSelectedIndex(2) below
			// fires securityActionPerformed, which enables or disables authType.
			authType = new JComboBox(authItems.toArray());
			securityLevel = new JComboBox(levelItems.toArray());
			securityLevel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					securityActionPerformed(e);
				}
			});
			// Starting at authPriv enables all inputs through the listener registered just above.
			securityLevel.setSelectedIndex(2);

			add(new JLabel(GuiTool.getCaption("snmpv3.securityLevel")));
			add(securityLevel);
			add(new JLabel(GuiTool.getCaption("snmpv3.authType")));
			add(authType);
			add(new JLabel(GuiTool.getCaption("DialogSpecialUser_Name")));
			add(username);
			add(new JLabel(GuiTool.getCaption("snmpv3.authPassword")));
			add(authpassword);
			add(new JLabel(GuiTool.getCaption("snmpv3.privPassword")));
			add(privpassword);
		}
		else
		{
			setLayout(new SGridLayoutFix(2, 2, leftWidth));
			add(new JLabel(GuiTool.getCaption("read.community")));
			// Prefills "public" as the read community.
			authpassword.setText("public");
			add(authpassword);

			if (GuiTool.canWrite())
			{
				add(new JLabel(GuiTool.getCaption("write.community")));
				add(privpassword);
			}
		}
	}

	public void fillSearchData(SearchData searchData)
	{
		searchData.setAuthpassword(authpassword.getText().trim());
		searchData.setPrivpassword(privpassword.getText().trim());

		if (version3)
		{
			searchData.setUsername(username.getText().trim());
			// Combo index 2 (authPriv) falls to the else branch and is stored as level 3. Index -1
			// (no selection) is treated like noAuthNoPriv.
			int index = securityLevel.getSelectedIndex();

			// security levels: 0 = noAuthNoPriv, 1 = authNoPriv, 3 = authPriv
			if ((index == -1) || (index == 0))
			{
				searchData.setLevel((byte) 0);
			}
			else if (index == 1)
			{
				searchData.setLevel((byte) 1);
			}
			else
			{
				searchData.setLevel((byte) 3);
			}

			index = authType.getSelectedIndex();

			// auth types: 21 = MD5, 22 = SHA
			if (index == 1)
			{
				searchData.setAuthtype(22);
			}
			else
			{
				searchData.setAuthtype(21);
			}
		}
		else
		{
			// The community mode sends fixed values: an empty user name, auth type 21 and level 3.
			searchData.setUsername("");
			searchData.setAuthtype(21);
			searchData.setLevel((byte) 3);
		}
	}

	public void setSearching(boolean searching)
	{
		// Returns early on an unchanged value, so repaint and revalidate run only when the flag
		// really flips.
		if (this.searching == searching)
		{
			return;
		}

		this.searching = searching;
		repaint();
		revalidate();
	}

	public void securityActionPerformed(ActionEvent e)
	{
		// Index 2 enables all three inputs and index 1 leaves only the privacy password disabled.
		// Any other index disables the auth type and both passwords; the user name field is never
		// changed here.
		int index = securityLevel.getSelectedIndex();

		if (index == 2)
		{
			authType.setEnabled(true);
			authpassword.setEnabled(true);
			privpassword.setEnabled(true);
		}
		else if (index == 1)
		{
			authType.setEnabled(true);
			authpassword.setEnabled(true);
			privpassword.setEnabled(false);
		}
		else
		{
			authType.setEnabled(false);
			authpassword.setEnabled(false);
			privpassword.setEnabled(false);
		}
	}

}
