/*
 * add and getPercent are synchronized, so counts can be added from several threads while another
 * reads the percent.
 */
package brasanex.snmpm.api;

/**
 * Progress towards a total, as a percent.
 */
public class Counter
{
	private long total;
	private long count;

	public Counter(long total)
	{
		this.total = total;
	}

	public synchronized void add(long value)
	{
		count += value;
	}

	public synchronized int getPercent()
	{
		if (total <= 0)
		{
			return 100;
		}
		// Total 200 with count 50 gives 25; a count above the total is capped at 100.
		return (int) Math.min(100, count * 100 / total);
	}
}
