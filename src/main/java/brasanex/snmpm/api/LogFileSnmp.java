/*
 * One shared instance appends each message as a timestamped line, opening and closing the file on
 * every write. The level is checked on each debug call, and write is synchronized so lines from
 * concurrent callers do not interleave.
 */
package brasanex.snmpm.api;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import brasanex.log.Debug;
import brasanex.tool.Strtool;

/**
 * The SNMP log, log/snmp.log; debug lines only when the config's SNMP log level is debug.
 */
public class LogFileSnmp
{
	private static final String DIR = "log";
	private static LogFileSnmp log = new LogFileSnmp();

	public static LogFileSnmp getInstance()
	{
		return log;
	}

	private LogFileSnmp()
	{
	}

	public void debug(String message)
	{
		if (Debug.isDebug())
		{
			write("DEBUG", message);
		}
	}

	public void error(String message)
	{
		write("ERROR", message);
	}

	private synchronized void write(String level, String message)
	{
		try
		{
			// Makes sure the log directory exists before each write; the path is relative to the
			// working directory.
			new File(DIR).mkdirs();
			PrintWriter out = new PrintWriter(new FileWriter(DIR + File.separator + "snmp.log", true));
			// Line format: timestamp, level, then message, separated by spaces.
			out.println(Strtool.getString(new Date()) + " " + level + " " + message);
			out.close();
		}
		catch (IOException e)
		{
		}
	}
}
