package brasanex.snmpm;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the tests in the working folder as the programs run: the shipped config, data/ written by the service,
 * UPS card stand-ins as child processes on 127.0.0.x.
 */
public class TestSupport
{
	/**
	 * The build's basedir when set, else the working folder; shipped files are read from here.
	 */
	public static final File BASE = new File(System.getProperty("basedir", "."));
	private static final List processes = new ArrayList();

	static
	{
		// Card processes are killed when the test JVM exits, even after a failed test.
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				for (int i = 0; i < processes.size(); i++)
				{
					((Process) processes.get(i)).destroyForcibly();
				}
			}
		});
	}

	/** The shipped config in config/, an empty data/; before ConfigFile is first read. */
	public static void prepare() throws IOException
	{
		// Works in the current folder, where the programs look for config/ and data/.
		new File("config").mkdirs();
		Files.copy(new File(BASE, "config/config.properties").toPath(), new File("config/config.properties").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Only files in data/ are deleted; non-empty subfolders stay.
		File[] files = new File("data").listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			files[i].delete();
		}
		new File("data").mkdirs();
	}

	public static int freeUdpPort() throws IOException
	{
		// The port is free when returned but not held, so another process can take it before the
		// test uses it.
		DatagramSocket socket = new DatagramSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	public static int freeTcpPort() throws IOException
	{
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	/** A copy of one of the stand-in's sample tables, to change while a card serves it. */
	public static File table(String sample, String copy) throws IOException
	{
		File file = new File(copy);
		Files.copy(new File(BASE, "stubs/upscard/" + sample).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** Sets the value of an OID in a table; the card re-reads it. */
	public static void setValue(File table, String oid, String typeAndValue) throws IOException
	{
		List lines = new ArrayList(Files.readAllLines(table.toPath()));
		for (int i = 0; i < lines.size(); i++)
		{
			if (((String) lines.get(i)).startsWith(oid + " "))
			{
				lines.set(i, oid + " " + typeAndValue);
			}
		}
		Files.write(table.toPath(), lines);
	}

	/** Starts a card: UpsCard serve address port table [options]; returns when it serves. */
	public static Process startCard(String... args) throws IOException
	{
		// The same java and class path as the tests, so upscard.UpsCard must be on the test class
		// path.
		List command = new ArrayList(Arrays.asList(new String[] {
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "upscard.UpsCard", "serve" }));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		processes.add(process);
		// Blocks until the card prints its first line; a card that prints nothing and stays up
		// hangs here.
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || line.indexOf("UPS card stand-in") < 0)
		{
			fail("card did not start: " + line);
		}
		return process;
	}

	/** Waits until the file holds the text; returns what it holds. */
	public static String waitFor(String file, String text, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		String content = "";
		while (System.currentTimeMillis() < end)
		{
			File f = new File(file);
			// The file is re-read every 200 ms, and a failure reports the last content seen.
			content = f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
			if (content.indexOf(text) >= 0)
			{
				return content;
			}
			Thread.sleep(200);
		}
		fail("no \"" + text + "\" in " + file + " after " + millis + " ms:\n" + content);
		// fail throws; this return only satisfies Java.
		return content;
	}

	public static String read(String file) throws IOException
	{
		File f = new File(file);
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
	}
}
