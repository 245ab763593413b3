/*
 * Tests GeneralParser for posts and menus, and WeatherParser. The post parser returns null for
 * empty, malformed or result-less input, an empty list for an empty array, and skips entries that
 * are not objects. weather() builds a forecast reply with a chosen number of days, showing that
 * today's values stay when too few future days come back.
 */
package com.solrirex.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrirex.dataprovider.DataType;
import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.solrirex.model.MenuModel;
import com.solrirex.model.WeatherModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
	/**
	 * Shared by the post tests and built for the Post data type.
	 */
	private final GeneralParser posts = GeneralParser.createInstance(DataType.Type.Post);

	@Test
	public void generalParserAnswersNullEmptyOrModels() {
		assertNull(posts.parseData(""));
		assertNull(posts.parseData("{not json"));
		assertNull(posts.parseData("{\"error\":\"unknown\"}"));
		assertTrue(posts.parseData("{\"results\":[]}").isEmpty());
		// The bare 7 is skipped, so the second model is the one with Id "2".
		List<GeneralModel> list = posts.parseData("{\"results\":[{\"Id\":\"1\"},7,{\"Id\":\"2\"}]}");
		assertEquals(2, list.size());
		assertEquals("2", ((FeedModel) list.get(1)).getId());
	}

	@Test
	public void feedTitleIsUnescapedThenUrlDecodedAndMissingFieldsAreEmpty() {
		FeedModel model = (FeedModel) posts.parseData(
				"{\"results\":[{\"Id\":\"5\",\"Title\":\"Rock &amp; Roll+%C3%A9t%C3%A9 &amp;#8217;n\"}]}").get(0);
		// "&amp;" is unescaped to "&" before URL decoding, so "+" becomes a space and "%C3%A9"
		// becomes "é".
		assertEquals("Rock & Roll été 'n", model.getTitle());
		// Fields missing from the reply come back as empty strings, not null.
		assertEquals("", model.getContent());
		assertEquals("", model.getUrlImageThumb());
		assertEquals("", model.getCountCommentFB());
	}

	@Test
	public void menuChildrenAreParsedRecursively() {
		List<GeneralModel> menu = GeneralParser.createInstance(DataType.Type.MenuData).parseData(
				"{\"results\":[{\"ID\":\"1\",\"object_id\":\"-10\",\"title\":\"Home\",\"childs\":["
						+ "{\"ID\":\"2\",\"object_id\":\"-20\",\"title\":\"Featured\",\"childs\":["
						+ "{\"ID\":\"3\",\"object_id\":\"9\",\"object\":\"custom\",\"url\":\"u\",\"childs\":[]}]}]},"
						+ "{\"ID\":\"4\",\"object_id\":\"-1\",\"title\":\"Bookmarks\",\"childs\":[]}]}");
		MenuModel home = (MenuModel) menu.get(0);
		MenuModel featured = (MenuModel) home.getChilds().get(0);
		MenuModel link = (MenuModel) featured.getChilds().get(0);
		// object_id is kept as text, negative values included, three levels deep.
		assertEquals("-20", featured.getObject_id());
		assertEquals("custom", link.getObject());
		assertTrue(link.getChilds().isEmpty());
		assertTrue(((MenuModel) menu.get(1)).getChilds().isEmpty());
	}

	/**
	 * Day i gets code 30+i, high 20+i and low 10+i; days=2, for example, gives codes 30 and 31.
	 */
	private static String weather(int days) {
		StringBuilder forecast = new StringBuilder();
		for (int i = 0; i < days; i++) {
			forecast.append(i == 0 ? "" : ",").append("{\"code\":\"").append(30 + i)
					.append("\",\"high\":\"").append(20 + i).append("\",\"low\":\"").append(10 + i)
					.append("\"}");
		}
		return "{\"query\":{\"results\":{\"channel\":{\"location\":{\"city\":\"Hanoi\",\"country\":\"Vietnam\"},"
				+ "\"wind\":{\"direction\":\"90\",\"speed\":\"12\"},\"atmosphere\":{\"humidity\":\"70\"},"
				+ "\"item\":{\"condition\":{\"text\":\"Cloudy\",\"temp\":\"25\",\"code\":\"26\"},"
				+ "\"description\":\"d\",\"forecast\":[" + forecast + "]}}}}}";
	}

	@Test
	public void weatherReadsTodayAndThreeDaysAndKeepsWhatAShortForecastGives() {
		WeatherModel full = new WeatherParser().parseWeather(weather(5));
		assertEquals("Hanoi", full.getLocation_name());
		// A wind direction of 90 degrees is turned into the compass point "E".
		assertEquals("E", full.getWind_direction());
		assertEquals("12 km/h", full.getWind_speed());
		assertEquals("70 %", full.getHumidity());
		assertEquals("26", full.getCode());
		// The low temperature comes from forecast day 0, here 10.
		assertEquals("10", full.getTemperature_buttom());
		// Future days are forecast days 1 to 3, so day 1's low is 11 and day 3's code is 33.
		assertEquals(3, full.getTemp_top_future().size());
		assertEquals("11", full.getTemp_bottom_future().get(0));
		assertEquals("33", full.getWeather_future_code().get(2));

		WeatherModel shortOne = new WeatherParser().parseWeather(weather(2));
		assertEquals("26", shortOne.getCode());
		// With only two forecast days, one future day is kept and today's values are unchanged.
		assertEquals(1, shortOne.getTemp_top_future().size());
		// Unreadable input still gives a model, just with no code.
		assertNull(new WeatherParser().parseWeather("nonsense").getCode());
	}
}
