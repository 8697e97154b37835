/*
 * Checks SGridLayoutFix on a 2 by 2 panel with a first column of 150 and a gap of 4: the first
 * column keeps a fixed width, the second column takes the rest of the width, and each row is as
 * high as its tallest component.
 */
package brasanex.snmpm.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The grid the search dialog's panels and TestLayout use.
 */
public class SGridLayoutFixTest
{
	@Test
	public void theFirstColumnIsLeftWidthAndEachRowAsHighAsItsHighestComponent()
	{
		JPanel panel = new JPanel(new SGridLayoutFix(2, 2, 150, 4));
		JPanel tall = new JPanel();
		tall.setPreferredSize(new java.awt.Dimension(10, 40));
		panel.add(new JLabel("Start IP"));
		panel.add(new JTextField("127.0.0.1"));
		panel.add(tall);
		panel.add(new JTextField("161"));
		int rowHeight = panel.getComponent(1).getPreferredSize().height;
		// The gap follows every row, the last one included: text field height + 4 + 40 + 4.
		assertEquals(rowHeight + 4 + 40 + 4, panel.getPreferredSize().height);
		panel.setSize(400, 200);
		panel.doLayout();
		// At 400 wide, the first column stays 150 and the second gets 400 - 150 = 250. The text
		// field in row two takes the row's height of 40 from the tall panel, not its own height.
		assertEquals(new Rectangle(0, 0, 150, rowHeight), panel.getComponent(0).getBounds());
		assertEquals(new Rectangle(150, 0, 250, rowHeight), panel.getComponent(1).getBounds());
		assertEquals(new Rectangle(150, rowHeight + 4, 250, 40), panel.getComponent(3).getBounds());
	}
}
