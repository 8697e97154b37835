/*
 * A text field whose formatter accepts null or any text no longer than the column count, and
 * returns text unchanged from format.
 */
package brasanex.snmpm.gui;

public class StringField extends LimitField
{
	private static final long serialVersionUID = 1L;

	public StringField(int columns)
	{
		this(null, columns);
	}

	public StringField(String text, int columns)
	{
		super(new StringFormatter(columns), text, columns);
	}

	private static class StringFormatter implements FieldFormatter
	{
		private int length;

		public StringFormatter(int length)
		{
			this.length = length;
		}

		/**
		 * For example, with 20 columns a 20-character string passes and a 21-character string is
		 * rejected.
		 */
		public boolean valid(String text)
		{
			if (text == null)
			{
				return true;
			}

			if (text.length() > length)
			{
				return false;
			}

			return true;
		}

		public String format(String text)
		{
			return text;
		}
		
	}

}
