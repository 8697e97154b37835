/*
 * Shows one label per address, each preceded by a space, in an SGridLayoutFix with a row for each
 * item and one column.
 */
package brasanex.snmpm.gui;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The addresses, one a line.
 */
public class IPPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	public IPPanel(String[] items)
	{
		setLayout(new SGridLayoutFix(items.length, 1, 0, 2));
		for (int i = 0; i < items.length; i++)
		{
			add(new JLabel(" " + items[i]));
		}
	}
}
