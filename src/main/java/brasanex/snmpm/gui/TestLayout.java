/*
 * A standalone dialog for trying out layouts: main sets the system look and feel and shows it. The
 * constructor fills it through initGridLayoutEx, which then sizes the dialog from the content's
 * preferred size. The other init methods fill the content pane with text fields under
 * BorderLayout, FlowLayout or GridLayout.
 */
package brasanex.snmpm.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class TestLayout extends JDialog
{

	public TestLayout(Frame owner, String title)
	{
		super(owner, title);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		initGridLayoutEx();
	}

	private void initBorderLayout()
	{
		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		
		JTextField text = new JTextField("west");
		content.add(text, BorderLayout.WEST);

		text = new JTextField("east");
		content.add(text, BorderLayout.EAST);

		text = new JTextField("north");
		content.add(text, BorderLayout.NORTH);

		text = new JTextField("cender");
		content.add(text, BorderLayout.CENTER);

		text = new JTextField("south");
		content.add(text, BorderLayout.SOUTH);
	}
	
	private void initFlowLayout()
	{
		Container content = getContentPane();
		content.setLayout(new FlowLayout());
		
		JTextField text = new JTextField("west11111111111");
		content.add(text);

		text = new JTextField("east111111111");
		content.add(text);

		text = new JTextField("north22222222");
		content.add(text);

		text = new JTextField("cender3333333333");
		content.add(text);

		text = new JTextField("south4444444");
		content.add(text);
	}
	
	private void initGridLayout()
	{
		Container content = getContentPane();
		// Zero rows lets GridLayout add rows as needed in two columns, so the three fields fill
		// one full row and half of a second.
		content.setLayout(new GridLayout(0, 2));
		
		JTextField text = new JTextField("west11111111111");
		content.add(text);

		text = new JTextField("e");
		content.add(text);

		text = new JTextField("north22222222");
		content.add(text);
	}
	
	private void initGridLayoutEx()
	{
		Container content = getContentPane();
		// Four components follow. The third is wrapped in an AWT Panel with its own one-cell
		// SGridLayoutFix, so the outer grid holds a nested grid.
		content.setLayout(new SGridLayoutFix(40, 2, 0, 4));
		
		JTextField text = new JTextField("west11111111111");
		content.add(text);

		text = new JTextField("e");
		content.add(text);

		Panel panel = new Panel();
		panel.setLayout(new SGridLayoutFix(1, 1, 0));
		text = new JTextField("north22222222");
		panel.add(text);
		content.add(panel);

		text = new JTextField("cender333333333333333333333");
		content.add(text);

		// The preferred size is read after all components are added. Then 20 pixels of width and
		// 100 of height are added before positioning.
		Dimension dim = content.getPreferredSize();
		setBoundsEx(dim.width + 20, dim.height + 100);
	}
	
	private void setBoundsEx(int width, int height)
	{
		Point p = GuiTool.getScreenLocation(width, height);
		setBounds(p.x, p.y, width, height);
	}
	
	public static void main(String[] args)
	{
		try
		{
			// If the system look and feel cannot be set, the failure is ignored and the default
			// look and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ignore)
		{
		}

		// With a null owner the dialog has no parent frame.
		TestLayout dlg = new TestLayout(null, "TestLayout");
		dlg.setVisible(true);
	}

}
