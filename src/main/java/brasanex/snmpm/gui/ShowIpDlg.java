/*
 * Shows a modal dialog with two fixed message labels on top, the given items in a scrolling
 * IPPanel, and a close button. The width comes from the preferred widths of the labels and the
 * title, with a floor that depends on the language code. The height is fixed at 240.
 */
package brasanex.snmpm.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class ShowIpDlg extends JDialog
{
	private static final long serialVersionUID = 1L;
	private JButton btClose = new FixButton(GuiTool.getCaption("close", 'L'), 'L');
	private IPPanel ipPanel;
	private JLabel snmpLabel = new JLabel(GuiTool.getCaption("nmc.snmp.not.enable"));
	private JLabel readLabel = new JLabel(GuiTool.getCaption("nmc.read.community.error"));
	/**
	 * Used only to measure the title text; it is never added to the content pane.
	 */
	private JLabel titleLabel;

	public ShowIpDlg(Dialog owner, String title, String[] items)
	{
		super(owner, title);
		ipPanel = new IPPanel(items);
		titleLabel = new JLabel(title);

		init();
	}

	public void setDialogColor(Color color)
	{
		setBackground(color);
	}

	private void init()
	{
		// Both the window close control and the close button dispose the dialog.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		jbInit();

		ActionListener act = new DlgListener();
		btClose.addActionListener(act);

		// Because the dialog is modal, setVisible(true) blocks the caller until the dialog closes.
		setModal(true);

		// Width starts at 290 and each later step can only raise it. For example, a title 200
		// pixels wide gives 200*13/10+25 = 285, so the width stays 290 unless a label needs more.
		int width = 290;
		int labelAdd = 15;
		int titleAdd = 25;

		Dimension d = snmpLabel.getPreferredSize();
		width = Math.max(width, d.width + labelAdd);
		d = readLabel.getPreferredSize();
		width = Math.max(width, d.width + labelAdd);

		Font ft = getFont();
		// The label takes the dialog's font before it is measured, so the width reflects that font
		// rather than the label's default.
		titleLabel.setFont(ft);
		d = titleLabel.getPreferredSize();
		width = Math.max(width, (d.width * 13 / 10) + titleAdd);

		int language = GuiTool.getLanguage();

		// some languages need a wider dialog
		if (language == 11)
		{
			width = Math.max(width, 500);
		}
		else if (language == 7)
		{
			width = Math.max(width, 400);
		}
		else if ((language == 5) || (language == 4))
		{
			width = Math.max(width, 350);
		}

		// The minimum size uses the same width, so the dialog cannot be resized below it.
		setMinimumSize(new Dimension(width, 240));
		setBoundsEx(width, 240);
	}

	private void setBoundsEx(int width, int height)
	{
		// GuiTool.getScreenLocation supplies the top-left corner for a window of this size.
		Point p = GuiTool.getScreenLocation(width, height);
		setBounds(p.x, p.y, width, height);
	}

	private void jbInit()
	{
		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setLayout(new SGridLayoutFix(2, 1, 0, 4, -2));
		panel.add(snmpLabel);
		panel.add(readLabel);
		content.add(panel, BorderLayout.NORTH);

		content.add(new JScrollPane(ipPanel), BorderLayout.CENTER);

		JPanel south = new JPanel();
		south.setLayout(new FlowLayout());
		south.add(btClose);
		content.add(south, BorderLayout.SOUTH);
	}

	class DlgListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			dispose();
		}
	}
}
