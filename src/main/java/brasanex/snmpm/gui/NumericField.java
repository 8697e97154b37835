/*
 * Restricts a LimitField to digits, no more of them than its column count, by pairing it with a
 * formatter that trims inserted text.
 */
package brasanex.snmpm.gui;

/**
 * A field of digits only, at most columns of them.
 */
public class NumericField extends LimitField
{
	private static final long serialVersionUID = 1L;

	public NumericField(int columns, String text)
	{
		super(new NumericFormatter(columns), text, columns);
	}

	private static class NumericFormatter implements FieldFormatter
	{
		private int length;

		public NumericFormatter(int length)
		{
			this.length = length;
		}

		public boolean valid(String text)
		{
			// With length 3, inserting 4 after 123 is refused, and so is inserting a after 12.
			return text == null || (text.length() <= length && text.matches("[0-9]*"));
		}

		public String format(String text)
		{
			return text.trim();
		}
	}
}
