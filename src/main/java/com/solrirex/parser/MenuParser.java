/*
 * Builds a MenuModel tree from menu JSON, reading each item's ID, object_id, title, object, url
 * and level strings.
 */
package com.solrirex.parser;

import com.solrirex.model.GeneralModel;
import com.solrirex.model.MenuModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuParser extends GeneralParser {

	@Override
	public GeneralModel parseModel(JSONObject obj) {
		MenuModel resuilt = new MenuModel();
		try {
			resuilt.setID(obj.getString("ID"));
		} catch (Exception e1) {

		}
		try {
			resuilt.setObject_id(obj.getString("object_id"));
		} catch (Exception e1) {

		}
		try {
			resuilt.setTitle(obj.getString("title"));
		} catch (Exception e1) {

		}
		try {
			resuilt.setObject(obj.getString("object"));
		} catch (Exception e1) {

		}
		try {
			resuilt.setUrl(obj.getString("url"));
		} catch (Exception e1) {

		}
		try {
			resuilt.setLevel(obj.getString("level"));
		} catch (Exception e1) {

		}
		try {
			// The childs array is parsed recursively through parseData(JSONArray), which calls
			// back into this parseModel for each child. An empty array gives an empty list, and a
			// missing key leaves childs unset.
			JSONArray jarray = obj.getJSONArray("childs");

			if (jarray != null && jarray.length() != 0) {
				resuilt.setChilds(parseData(jarray));
			} else {
				resuilt.setChilds(new ArrayList<GeneralModel>());
			}

		} catch (Exception e) {

		}

		return resuilt;
	}

}
