/*
 * Lays out four numeric fields of up to three digits each, with dot labels between them, and reads
 * them back as one dotted string. A key listener registered here is attached to all four fields.
 */
package brasanex.snmpm.gui;

import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Four fields of up to three digits: a dotted IPv4 address.
 */
public class IPv4Editor extends JPanel
{
	private static final long serialVersionUID = 1L;

	public JTextField digitalText1 = new NumericField(3, "");
	public JTextField digitalText2 = new NumericField(3, "");
	public JTextField digitalText3 = new NumericField(3, "");
	public JTextField digitalText4 = new NumericField(3, "");

	public IPv4Editor()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(digitalText1);
		add(new JLabel("."));
		add(digitalText2);
		add(new JLabel("."));
		add(digitalText3);
		add(new JLabel("."));
		add(digitalText4);
	}

	public String getIpAddress()
	{
		return digitalText1.getText().trim() + "." + digitalText2.getText().trim() + "."
				+ digitalText3.getText().trim() + "." + digitalText4.getText().trim();
	}

	public void addEditKeyListener(KeyListener listener)
	{
		digitalText1.addKeyListener(listener);
		digitalText2.addKeyListener(listener);
		digitalText3.addKeyListener(listener);
		digitalText4.addKeyListener(listener);
	}
}
