package brasanex.log;

import brasanex.snmpm.api.ConfigFile;

public class Debug
{
	/**
	 * @return true when the SNMP log level is debug
	 */
	public static boolean isDebug()
	{
		// A missing level compares as not equal, so it means not debug.
		return "debug".equalsIgnoreCase(ConfigFile.instance().get(ConfigFile.KEY_LOG4J_LOGGER_LEVEL_SNMP));
	}
}
