/*
 * Base parser and factory: createInstance picks a subclass by DataType.Type, parseData(String)
 * unwraps the top-level "results" array, and parseArray hands each element to the overridable
 * parseModel. Subclasses either supply parseModel for a single object or, as HomePaser does,
 * replace parseArray so that one element can expand into several models.
 */
package com.solrirex.parser;

import android.util.Log;

import com.solrirex.dataprovider.DataType;
import com.solrirex.model.GeneralModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralParser {
	protected GeneralParser() {
	}

	public static GeneralParser createInstance(
			DataType.Type typeofParser) {
		GeneralParser parser = null;
		switch (typeofParser) {
		case Post:
			parser = new FeedParser();
			break;
		case User:
			parser = new UserParser();
			break;
		case MenuData:
			parser = new MenuParser();
			break;
		case Home:
			parser = new HomePaser();
			break;
		case Config:
			parser = new ConfigParser();
			break;
		case Comment:
			parser = new CommentParser();
			break;
		// Any other type gets the base class, whose parseModel returns null, so each element is
		// dropped and its list stays empty.
		default:
			parser = new GeneralParser();
			break;
		}
		return parser;
	}

	public List<GeneralModel> parseData(String json) {
		// Returns null for an empty string, or for JSON that fails to parse or has no "results"
		// array; returns an empty list when that array has no elements, so {"results":[]} yields
		// [].
		List<GeneralModel> ldata = null;
		if (json.equals("")) {
			return ldata;
		}
		ldata = new ArrayList<GeneralModel>();

		JSONObject jsonObject = null;
		JSONArray arrData = null;
		try {
			jsonObject = new JSONObject(json);
			arrData = jsonObject.getJSONArray("results");
			if (arrData.length() == 0) {
				return ldata;
			}
		} catch (Exception ex) {
			Log.e(getClass().toString(), ex.toString());
			return null;
		}
		parseArray(ldata, arrData);
		return ldata;
	}

	protected List<GeneralModel> parseData(JSONObject object) {
		return null;

	}

	protected List<GeneralModel> parseData(JSONArray arrData) {
		List<GeneralModel> ldata = new ArrayList<GeneralModel>();
		parseArray(ldata, arrData);
		return ldata;
	}

	protected void parseArray(List<GeneralModel> ldata, JSONArray arr) {
		// Elements that are not JSON objects are skipped and null models are dropped, so the list
		// can be shorter than the array.
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = null;
			try {
				obj = arr.getJSONObject(i);
			} catch (Exception ex) {
				continue;
			}
			GeneralModel model = parseModel(obj);
			if (model != null) {
				ldata.add(model);
			}
		}
	}

	public GeneralModel parseModel(String str) {
		return null;
	}

	public GeneralModel parseModel(JSONObject obj) {
		return null;
	}

	public List<GeneralModel> parseModelArray(JSONObject obj) {
		return null;
	}
}
