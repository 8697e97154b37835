package brasanex.snmpm.mib;

import brasanex.snmpm.mib.dell.MibVendorDell;
import brasanex.snmpm.mib.eaton.MibVendorEaton;
import brasanex.snmpm.mib.hongbai.MibVendorUsha;
import brasanex.snmpm.mib.rfc1628.MibVendorRFC1628;

/**
 * One shared vendor per MIB type.
 */
public class MibVendorFactory
{
	private static MibVendorFactory factory = new MibVendorFactory();

	/**
	 * Held apart as the fallback of getVendorByOid, and also listed so getVendor finds it by type.
	 */
	private MibVendor rfc1628 = new MibVendorRFC1628();
	/**
	 * Order matters because getVendorByOid returns the first match; rfc1628 is tried last.
	 */
	private MibVendor[] vendors = new MibVendor[] { new MibVendorDell(), new MibVendorEaton(), new MibVendorUsha(),
			rfc1628 };

	public static MibVendorFactory instance()
	{
		return factory;
	}

	private MibVendorFactory()
	{
	}

	/**
	 * @return the vendor of the type, null for an unknown type
	 */
	public MibVendor getVendor(Integer type)
	{
		for (int i = 0; i < vendors.length; i++)
		{
			if (vendors[i].getType().equals(type))
			{
				return vendors[i];
			}
		}
		return null;
	}

	/**
	 * @return the vendor whose key oid starts the agent's sysObjectID; a standard UPS-MIB (RFC1628) vendor when none does
	 */
	public MibVendor getVendorByOid(String sysObjectID)
	{
		for (int i = 0; sysObjectID != null && i < vendors.length; i++)
		{
			String key = vendors[i].getKeyoid();
			if (sysObjectID.equals(key) || sysObjectID.startsWith(key + "."))
			{
				return vendors[i];
			}
		}
		return rfc1628;
	}
}
