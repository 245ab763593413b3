package com.solrirex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * All values are kept as raw strings; nothing is parsed or validated here.
 */
public class WeatherModel  extends GeneralModel{
	private static final long serialVersionUID = 1L;
private String location_name;
private String weather_sumary;
private String temperature_top;
private String temperature_buttom;
private String humidity;
private String wind_direction;
private String wind_speed;
private List<String> temp_top_future;
private List<String> temp_bottom_future;
/**
 * @return the location_name
 */
public String getLocation_name() {
	return location_name;
}
/**
 * @param location_name the location_name to set
 */
public void setLocation_name(String location_name) {
	this.location_name = location_name;
}
/**
 * @return the weather_sumary
 */
public String getWeather_sumary() {
	return weather_sumary;
}
/**
 * @param weather_sumary the weather_sumary to set
 */
public void setWeather_sumary(String weather_sumary) {
	this.weather_sumary = weather_sumary;
}
/**
 * @return the temperature_top
 */
public String getTemperature_top() {
	return temperature_top;
}
/**
 * @param temperature_top the temperature_top to set
 */
public void setTemperature_top(String temperature_top) {
	this.temperature_top = temperature_top;
}
/**
 * @return the temperature_buttom
 */
public String getTemperature_buttom() {
	return temperature_buttom;
}
/**
 * @param temperature_buttom the temperature_buttom to set
 */
public void setTemperature_buttom(String temperature_buttom) {
	this.temperature_buttom = temperature_buttom;
}
/**
 * @return the humidity
 */
public String getHumidity() {
	return humidity;
}
/**
 * @param humidity the humidity to set
 */
public void setHumidity(String humidity) {
	this.humidity = humidity;
}
/**
 * @return the wind_direction
 */
public String getWind_direction() {
	return wind_direction;
}
/**
 * @param wind_direction the wind_direction to set
 */
public void setWind_direction(String wind_direction) {
	this.wind_direction = wind_direction;
}
/**
 * @return the wind_speed
 */
public String getWind_speed() {
	return wind_speed;
}
/**
 * @param wind_speed the wind_speed to set
 */
public void setWind_speed(String wind_speed) {
	this.wind_speed = wind_speed;
}
/**
 * @return the temp_top_future
 */
public List<String> getTemp_top_future() {
	return temp_top_future;
}
/**
 * @param temp_top_future the temp_top_future to set
 */
public void setTemp_top_future(List<String> temp_top_future) {
	this.temp_top_future = temp_top_future;
}
/**
 * @return the temp_bottom_future
 */
public List<String> getTemp_bottom_future() {
	return temp_bottom_future;
}
/**
 * @param temp_bottom_future the temp_bottom_future to set
 */
public void setTemp_bottom_future(List<String> temp_bottom_future) {
	this.temp_bottom_future = temp_bottom_future;
}
/**
 * Declared after the accessors above but still initialised before the constructor body runs, like
 * every field.
 */
private String location_country;
private String description;
private List<String> weather_future_code;
private String code;

/**
 * Creates the three list fields so their getters return empty lists instead of null, as long as no
 * setter is called with null.
 */
public WeatherModel()
{
	// Goes through the setter while the other two lists are assigned directly; both leave a new
	// empty list in place.
	setWeather_future_code(new ArrayList<String>());
	temp_top_future =new ArrayList<String>();
	temp_bottom_future=new ArrayList<String>();
	
}
public String getLocation_country() {
	return location_country;
}

public void setLocation_country(String location_country) {
	this.location_country = location_country;
}

public String getDescription() {
	return description;
}

public void setDescription(String description) {
	this.description = description;
}

public List<String> getWeather_future_code() {
	return weather_future_code;
}

public void setWeather_future_code(List<String> weather_future_code) {
	this.weather_future_code = weather_future_code;
}

public String getCode() {
	return code;
}

public void setCode(String code) {
	this.code = code;
}

}
