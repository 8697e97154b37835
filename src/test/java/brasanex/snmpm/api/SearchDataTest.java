/*
 * Unit tests for SearchData, the search request passed between the dialog and the service. They
 * check its idle state, what complete() and clear() reset, address checking for IPv4 ranges and
 * single IPv6 addresses, how RangeIPv4 counts and walks a range, and how the disabled-address list
 * is split. The last test runs the write/read handshake through a SearchIO built on an in-process
 * SearchUpsImp, with no RMI involved.
 */
package brasanex.snmpm.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import brasanex.snmpm.io.SearchIO;
import brasanex.snmpm.rmi.SearchUpsImp;

public class SearchDataTest
{
	@Test
	public void newAndClearedAreIdleAndCompleteEndsARunningSearch()
	{
		SearchData sd = new SearchData();
		// A new SearchData is already idle: complete and cancel are set and running is cleared,
		// which is the same state complete() leaves.
		assertTrue(sd.getComplete() && sd.getCancel() && !sd.getRunning());
		sd.setRunning(true);
		sd.setCancel(false);
		sd.setComplete(false);
		sd.setUpsnum(3);
		// complete() resets the flags but keeps the found count (3), so the dialog can still read
		// it. clear() then zeroes the count and puts the port back to 161.
		sd.complete();
		assertTrue(sd.getComplete() && sd.getCancel() && !sd.getRunning());
		assertEquals(3, sd.getUpsnum());
		sd.clear();
		assertEquals(0, sd.getUpsnum());
		assertEquals(161, sd.getSnmpport());
	}

	@Test
	public void validIPIsAnIPv4RangeWithAnAddressOrOneIPv6Address()
	{
		SearchData sd = new SearchData();
		assertFalse(sd.validIP());
		sd.setStartip("127.0.0.1");
		sd.setEndip("127.0.0.5");
		assertTrue(sd.validIP());
		// An end address below the start (.0 < .1) fails, and so does an octet of 256.
		sd.setEndip("127.0.0.0");
		assertFalse(sd.validIP());
		sd.setEndip("127.0.0.256");
		assertFalse(sd.validIP());
		sd.setVersion6(true);
		sd.setStartip("::1");
		assertTrue(sd.validIP());
		sd.setStartip("fe80::1%eth0");
		assertTrue(sd.validIP());
		sd.setStartip("127.0.0.1");
		assertFalse(sd.validIP());
		sd.setStartip("12::1::2");
		assertFalse(sd.validIP());
	}

	@Test
	public void rangeCountsBothEndsAndEndsWithNull()
	{
		// The range carries over an octet: .0.254 to .1.1 gives 4 addresses, both ends included,
		// and nextIP returns null once they are used up.
		RangeIPv4 range = new RangeIPv4("10.0.0.254", "10.0.1.1");
		assertEquals(4, range.getIpCount());
		assertEquals("10.0.0.254", range.nextIP());
		assertEquals("10.0.0.255", range.nextIP());
		assertEquals("10.0.1.0", range.nextIP());
		assertEquals("10.0.1.1", range.nextIP());
		assertNull(range.nextIP());
		// A reversed range counts 0 and yields nothing at all.
		assertEquals(0, new RangeIPv4("127.0.0.5", "127.0.0.1").getIpCount());
		assertNull(new RangeIPv4("127.0.0.5", "127.0.0.1").nextIP());
	}

	@Test
	public void disabledIpsSplitAndEmptyHasNone()
	{
		SearchData sd = new SearchData();
		// An empty string gives an empty array, not one empty element.
		sd.setDisableIp("");
		assertEquals(0, sd.getIpsArray().length);
		sd.setDisableIp("127.0.0.3,::1");
		assertArrayEquals(new String[] { "127.0.0.3", "::1" }, sd.getIpsArray());
	}

	@Test
	public void eachSideKeepsItsRunningFlagAndASecondSearchIsRefusedUntilComplete() throws Exception
	{
		SearchIO searchIO = new SearchIO(new SearchUpsImp());
		SearchData dialog = new SearchData();
		dialog.setStartip("127.0.0.1");
		dialog.setEndip("127.0.0.5");
		dialog.setCancel(false);
		dialog.setComplete(false);
		dialog.setRunning(true);
		assertTrue(searchIO.writeSearchData(dialog));
		SearchData service = new SearchData();
		searchIO.readSearchData(service);
		// The service copy was new, so its running flag stays false after the read. cancel comes
		// through as false and the addresses come through valid.
		assertFalse(service.getRunning());
		assertFalse(service.getCancel());
		assertTrue(service.validIP());
		// A second search is refused while the first has not completed.
		assertFalse(searchIO.writeSearchData(new SearchData()));
		service.complete();
		searchIO.writeComplete(service);
		searchIO.readSearchData(dialog);
		// The dialog sees the end through cancel, while its own running flag is left true. A new
		// write is then accepted.
		assertTrue(dialog.getRunning() && dialog.getCancel());
		assertTrue(searchIO.writeSearchData(new SearchData()));
	}
}
