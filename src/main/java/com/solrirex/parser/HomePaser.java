/*
 * Parses JSON whose results elements each hold a Name and a Posts array, and flattens every post
 * into one list of FeedModels, each tagged with its group's name as its category.
 */
package com.solrirex.parser;

import com.solrirex.dataprovider.DataType;
import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePaser extends GeneralParser {
	/**
	 * Each post object is parsed by the FeedParser that createInstance returns for Post.
	 */
	protected GeneralParser feedPaser = GeneralParser
			.createInstance(DataType.Type.Post);

	@Override
	protected void parseArray(List<GeneralModel> ldata, JSONArray arr) {
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = null;
			try {
				obj = arr.getJSONObject(i);
			} catch (Exception ex) {
				continue;

			}
			List<GeneralModel> model = parseModelArray(obj);
			if (model != null) {
				ldata.addAll(model);
			}
		}
	}

	@Override
	public List<GeneralModel> parseModelArray(JSONObject obj) {
		List<GeneralModel> lmodel = new ArrayList<GeneralModel>();
		String catName = "";

		try {
			catName = obj.getString("Name");
		} catch (Exception ex) {
		}
		// If Posts is missing, that group adds nothing to the list, and a missing Name leaves the
		// category tag as an empty string.
		try {
			JSONArray jsonarr = obj.getJSONArray("Posts");
			feedPaser.parseArray(lmodel, jsonarr);
		} catch (Exception ex) {
		}

		for (int i = 0; i < lmodel.size(); i++) {
			((FeedModel) lmodel.get(i)).setCategory(catName);
		}

		return lmodel;

	}

}
