/*
 * Checks that FeedType.valueOfID turns menu id strings into feed types and that DataUtil.md5
 * returns a complete hex digest. Robolectric supplies the application context that DataUtil is
 * built with.
 */
package com.solrirex.dataprovider;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTypeTest {

	@Test
	public void feedTypeByMenuId() {
		// Each id string gives exactly one constant, and "-20" is expected to resolve to Normal
		// rather than fail.
		assertEquals(DataType.FeedType.Home, DataType.FeedType.valueOfID("-10"));
		assertEquals(DataType.FeedType.Bookmarks, DataType.FeedType.valueOfID("-1"));
		assertEquals(DataType.FeedType.LinkWeb, DataType.FeedType.valueOfID("-2"));
		assertEquals(DataType.FeedType.Normal, DataType.FeedType.valueOfID("-20"));
	}

	@Test(expected = NumberFormatException.class)
	public void feedTypeOfANonNumericId() {
		// A non-numeric id goes through number parsing and throws NumberFormatException instead of
		// falling back to a default type.
		DataType.FeedType.valueOfID("home");
	}

	@Test
	public void md5KeepsLeadingZeros() {
		// The whole 32-character hex string is compared, so a byte printed without its zero digit
		// would give a shorter result and fail.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", new DataUtil(RuntimeEnvironment.getApplication()).md5(""));
	}
}
