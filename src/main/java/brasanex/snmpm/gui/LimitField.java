/*
 * Gives a JTextField a document that passes each insertion through a FieldFormatter. The inserted
 * text is first reformatted, then the whole text the insertion would produce is tested, and an
 * insertion that fails the test is dropped without notice.
 */
package brasanex.snmpm.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that refuses any edit after which its formatter finds the text invalid.
 */
public class LimitField extends JTextField
{
	private static final long serialVersionUID = 1L;

	public LimitField(final FieldFormatter formatter, String text, int columns)
	{
		super(new PlainDocument()
		{
			private static final long serialVersionUID = 1L;

			// Only insertion is overridden, so deletions are never tested.
			public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
			{
				if (str == null)
				{
					return;
				}
				str = formatter.format(str);
				String text = getText(0, getLength());
				if (formatter.valid(text.substring(0, offset) + str + text.substring(offset)))
				{
					super.insertString(offset, str, attr);
				}
			}
		}, text, columns);
	}
}
