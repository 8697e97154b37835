package brasanex.snmpm.gui;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * A button with a mnemonic, at least 90 pixels wide so that a row of them lines up.
 */
public class FixButton extends JButton
{
	private static final long serialVersionUID = 1L;
	private static final int MIN_WIDTH = 90;

	public FixButton(String caption, char mnemonic)
	{
		super(caption);
		setMnemonic(mnemonic);
	}

	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		// Only the width is raised. The height, and captions wider than 90 pixels, keep their own
		// size.
		dim.width = Math.max(dim.width, MIN_WIDTH);
		return dim;
	}
}
