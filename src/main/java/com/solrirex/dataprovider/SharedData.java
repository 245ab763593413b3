/*
 * Holds an icon colour name that defaults to "black", in a single instance created on the first
 * getInstance call.
 */
package com.solrirex.dataprovider;

public class SharedData {

	private static SharedData _instance = null;
	String colorIcon = "black";

	private SharedData() {

	}

	public static SharedData getInstance() {
		
		if (_instance == null) {
			_instance = new SharedData();
		}
		return _instance;
	}

	public String getColorIcon() {
		return colorIcon;
	}

	public void setColorIcon(String colorIcon) {
		this.colorIcon = colorIcon;
	}
	

}
