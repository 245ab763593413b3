/*
 * Maps a user JSON object to a UserModel, and stores the website key as the model's url.
 */
package com.solrirex.parser;

import com.solrirex.model.GeneralModel;
import com.solrirex.model.UserModel;

import java.util.List;

import org.json.JSONObject;

public class UserParser extends GeneralParser {

	@Override
	public List<GeneralModel> parseData(String json) {
		return super.parseData(json);
	}

	/**
	 * Parsing from a raw string is not supported here and returns null.
	 */
	@Override
	public GeneralModel parseModel(String str) {
		return null;
	}

	@Override
	public GeneralModel parseModel(JSONObject obj) {
		UserModel user = new UserModel();
		// Each key is read on its own, so a missing one leaves only that field unset.
		try {
			user.setUserName(obj.getString("username"));
		} catch (Exception e) {

		}
		try {
			user.setEmail(obj.getString("email"));
		} catch (Exception e) {

		}
		try {
			user.setUrl(obj.getString("website"));
		} catch (Exception e) {

		}
		return user;
	}

}
