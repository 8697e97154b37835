/*
 * Singleton that reads config/config.properties once when the class initializes.
 */
package brasanex.snmpm.api;

import java.io.File;

public final class ConfigFile extends AbstractConfig {

	public static final String KEY_LOG4J_LOGGER_LEVEL_SNMP = "log4j.logger.level.snmp";

	private static ConfigFile config = new ConfigFile();

	private ConfigFile() {
		try {
			path = "config";

			// A read failure is ignored, leaving whatever lines were read before it.
			read();
		} catch (Exception e) {
		}
	}

	public static ConfigFile instance() {
		return config;
	}

	public String getFile() {
		return path + File.separator + "config.properties";
	}
}
