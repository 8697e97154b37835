/*
 * Receives each UDP reply's sender and text, and elapsed-time reports in milliseconds.
 */
package brasanex.snmpm.api;

public interface SearchUDPListener
{
	void receivedUDP(String ip, String value);

	void passedMilliSeconds(int millisec);
}
