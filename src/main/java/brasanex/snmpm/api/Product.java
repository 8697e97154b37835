package brasanex.snmpm.api;

import brasanex.snmpm.mib.MibVendor;

/**
 * What this product supports, from config/config.properties.
 */
public class Product
{
	public static boolean supportV2()
	{
		return ConfigFile.instance().getBoolean("product.snmp.v2");
	}

	public static boolean supportV3()
	{
		return ConfigFile.instance().getBoolean("product.snmp.v3");
	}

	/** Only cards of the product's own manufacturer are monitored. */
	public static boolean supportCtlCardOnly()
	{
		return ConfigFile.instance().getBoolean("product.ctlcardonly");
	}

	public static boolean isCtlManufacturer(MibVendor vendor, String manufacturer)
	{
		String ctl = ConfigFile.instance().get("product.ctl.manufacturer");
		// Case and the spaces around the card's value are ignored. vendor is not consulted. A
		// missing config value never matches.
		return manufacturer != null && ctl != null && ctl.equalsIgnoreCase(manufacturer.trim());
	}

	/** The UDP scan asks on the NMC port (2993), else on Dell's (4679). */
	public static boolean isNMCUDP()
	{
		return ConfigFile.instance().getBoolean("product.nmcudp");
	}
}
