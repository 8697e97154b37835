package brasanex.snmpm.api;

/**
 * Handed in through Agent.setSnmpUpdater by the program that embeds this module.
 */
public interface SnmpUpdater
{
	int getSnmpBuffer(String ip);

	void update(Device device, Integer key, String value, int snmpBufIndex, int lineIndex, String ip);
}
