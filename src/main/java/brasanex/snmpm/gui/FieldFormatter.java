package brasanex.snmpm.gui;

public interface FieldFormatter
{
	/**
	 * @return whether the field may hold this text
	 */
	boolean valid(String text);

	/**
	 * @return the typed text as the field takes it
	 */
	String format(String text);
}
