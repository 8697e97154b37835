package brasanex.snmpm.api;

/**
 * Where and how an SNMP agent is asked: ip, port, version and credentials.
 */
public interface SnmpEntry
{
	String getIp();

	int getSnmpport();

	/** 0: v1, 1: v2c, 3: v3 */
	int getVersion();

	String getUsername();

	/** 0: noAuthNoPriv, 1: authNoPriv, 3: authPriv */
	byte getLevel();

	/** 21: MD5, 22: SHA */
	int getAuthtype();

	/** v3 authentication password; the read community for v1 and v2c */
	String getAuthpassword();

	/**
	 * Sent only with version 3; v1 and v2c requests do not carry it.
	 */
	String getPrivpassword();
}
