/*
 * Places components row by row, filling a fixed number of columns, and gives the first column a
 * fixed width when fixLeft holds. Sizing and layout both take row heights from getRowHeights, so
 * each row is as tall as its tallest visible component. The minimum size is the same as the
 * preferred size.
 */
package brasanex.snmpm.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A grid whose first column is leftWidth wide (when leftWidth > 0 and there are more columns) and whose other
 * columns share the rest; each row is as high as its highest component.
 */
public class SGridLayoutFix implements LayoutManager
{
	private int rows;
	private int cols;
	private int leftWidth;
	private int vgap;
	private int hgap;

	public SGridLayoutFix(int rows, int cols, int leftWidth)
	{
		this(rows, cols, leftWidth, 0, 0);
	}

	public SGridLayoutFix(int rows, int cols, int leftWidth, int vgap)
	{
		this(rows, cols, leftWidth, vgap, 0);
	}

	public SGridLayoutFix(int rows, int cols, int leftWidth, int vgap, int hgap)
	{
		this.rows = rows;
		// Clamping cols to at least 1 keeps it from being zero in the divisions below. fixLeft
		// also needs cols above 1, so cols - 1 is never zero where it divides.
		this.cols = Math.max(1, cols);
		this.leftWidth = leftWidth;
		this.vgap = vgap;
		this.hgap = hgap;
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	private boolean fixLeft()
	{
		return leftWidth > 0 && cols > 1;
	}

	private int[] getRowHeights(Container parent)
	{
		int count = parent.getComponentCount();
		// rows is only a minimum: 5 components in 2 columns give max(rows, 3) rows. A row whose
		// components are all invisible stays 0 high.
		int[] heights = new int[Math.max(rows, (count + cols - 1) / cols)];
		for (int i = 0; i < count; i++)
		{
			Component comp = parent.getComponent(i);
			if (comp.isVisible())
			{
				heights[i / cols] = Math.max(heights[i / cols], comp.getPreferredSize().height);
			}
		}
		return heights;
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		int width = 0;
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			if (!(fixLeft() && i % cols == 0))
			{
				width = Math.max(width, parent.getComponent(i).getPreferredSize().width);
			}
		}
		// For example, leftWidth 80, 2 columns and a widest second-column component of 120 give
		// 200, before one hgap and the insets are added.
		width = fixLeft() ? leftWidth + width * (cols - 1) : width * cols;
		int height = 0;
		int[] heights = getRowHeights(parent);
		for (int i = 0; i < heights.length; i++)
		{
			// vgap follows every row with a nonzero height, including the last row.
			height += heights[i] + ((heights[i] > 0) ? vgap : 0);
		}
		Insets insets = parent.getInsets();
		return new Dimension(width + hgap * (cols - 1) + insets.left + insets.right,
				height + insets.top + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right - hgap * (cols - 1);
		// For example, width 300, no insets, hgap 5, 3 columns and leftWidth 100 leave 290. Then
		// left is 100 and the other two columns get 95 each, and any remainder from the division
		// stays unused at the right edge.
		int left = fixLeft() ? Math.min(leftWidth, width) : width / cols;
		int other = fixLeft() ? (width - left) / (cols - 1) : left;
		int[] heights = getRowHeights(parent);
		int y = insets.top;
		for (int row = 0; row < heights.length; row++)
		{
			int x = insets.left;
			for (int col = 0; col < cols; col++)
			{
				int index = row * cols + col;
				int w = (col == 0) ? left : other;
				if (index < parent.getComponentCount())
				{
					parent.getComponent(index).setBounds(x, y, w, heights[row]);
				}
				x += w + hgap;
			}
			y += heights[row] + ((heights[row] > 0) ? vgap : 0);
		}
	}
}
