/*
 * Reads a weather JSON response nested under query.results.channel into a WeatherModel. The values
 * are stored as display strings, with km/h, % and degree-Celsius suffixes added where the code
 * appends them.
 */
package com.solrirex.parser;

import com.solrirex.model.WeatherModel;
import com.solrirex.provider.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherParser {

    public WeatherModel parseWeather(String json) {
        JSONObject jsonObject = null;
        WeatherModel model = new WeatherModel();
        try {
            jsonObject = new JSONObject(json);
            JSONObject channel = jsonObject.getJSONObject("query")
                    .getJSONObject("results").getJSONObject("channel");
            JSONObject location = channel.getJSONObject("location");
            model.setLocation_name(location.getString("city"));
            model.setLocation_country(location.getString("country"));
            JSONObject wind = channel.getJSONObject("wind");
            // The wind direction is read as an integer and turned into a compass label by
            // StringUtils.degToCompass.
            model.setWind_direction(StringUtils.degToCompass(wind.getInt("direction")));
            model.setWind_speed(wind.getString("speed") + " km/h");
            JSONObject atmosphere = channel.getJSONObject("atmosphere");
            model.setHumidity(atmosphere.getString("humidity") + " %");
            JSONObject item = channel.getJSONObject("item");
            JSONObject condition = item.getJSONObject("condition");
            model.setWeather_sumary(condition.getString("text"));
            model.setTemperature_top(condition.getString("temp") + " \u00b0C");
            model.setCode(condition.getString("code"));
            model.setDescription(item.getString("description"));

            JSONArray forecast = item.getJSONArray("forecast");
            // Forecast entry 0 supplies only the current low. Entries 1 to 3 each append a code, a
            // high and a low to the model's future lists, so a full parse adds three items to each
            // list; the lows are stored without a unit, while the highs get the degree suffix.
            for (int i = 0; i <= 3; i++) {
                if (i == 0) {
                    model.setTemperature_buttom(forecast.getJSONObject(i).getString("low"));
                }else {
                    model.getWeather_future_code().add(forecast.getJSONObject(i).getString("code"));
                    model.getTemp_top_future().add(forecast.getJSONObject(i).getString("high") + " \u00b0C");
                    model.getTemp_bottom_future().add(forecast.getJSONObject(i).getString("low"));
                }
            }

        } catch (Exception ex) {
            // On any parse failure the model is returned holding whatever fields were set before
            // the error, so callers get a partly filled model rather than null.
            return model;
        }
        return model;
    }
}
