package brasanex.tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the submitted tasks in order on a fixed number of worker threads;
 * a task that fails does not stop the others.
 */
public class LevelPool
{
	private ExecutorService executor;

	public LevelPool(int threads)
	{
		executor = Executors.newFixedThreadPool(threads, new ThreadFactory()
		{
			public Thread newThread(Runnable r)
			{
				Thread thread = new Thread(r, "LevelPool");
				// Daemon workers never keep the JVM alive, so tasks still queued are lost at exit.
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public void submit(Runnable task)
	{
		// An exception stays in the returned Future, which is discarded, so a failing task is
		// neither reported nor stops the workers.
		executor.submit(task);
	}
}
