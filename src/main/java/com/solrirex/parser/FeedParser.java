/*
 * Turns one post object from a results array into a FeedModel, copying the id, title, content,
 * date, author, URL, Facebook comment, like and share counts, and thumbnail URL.
 */
package com.solrirex.parser;

import android.text.Html;

import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;

import java.net.URLDecoder;

import org.json.JSONObject;

public class FeedParser extends GeneralParser {

	@Override
	public GeneralModel parseModel(JSONObject obj) {
		FeedModel model = new FeedModel();
		try {
			model.setId(obj.getString("Id"));
		} catch (Exception ex) {
		}
		try {
			// The title has its HTML removed by Html.fromHtml, has that entity text replaced by an
			// apostrophe, and is then URL-decoded as UTF-8, so a '+' becomes a space; any failure,
			// such as a bad percent escape, leaves the title unset.
			String temp = obj.getString("Title");
			String finalStr = URLDecoder.decode(Html.fromHtml(temp).toString()
					.replace("&#8217;", "'"), "UTF-8");
			model.setTitle(finalStr);
		} catch (Exception ex) {
		}
		try {
			// Content, author, URL, the Facebook counts and the thumbnail fall back to an empty
			// string when their key is missing, while the id, title and date keep the model's
			// default.
			model.setContent(obj.getString("Content"));
		} catch (Exception ex) {
			model.setContent("");
		}

		try {
			model.setDate(obj.getString("Date"));
		} catch (Exception ex) {
		}

		try {
			model.setAuthor(obj.getString("Author"));
		} catch (Exception ex) {
			model.setAuthor("");
		}

		try {
			model.setUrl(obj.getString("Url"));
		} catch (Exception ex) {
			model.setUrl("");
		}
		// facebook
		try {
			model.setCountCommentFB(obj.getString("CountCommentFB"));
		} catch (Exception ex) {
			model.setCountCommentFB("");
		}
		try {
			model.setCountLikeFB(obj.getString("CountLikeFB"));
		} catch (Exception ex) {
			model.setCountLikeFB("");
		}
		try {
			model.setCountShareFB(obj.getString("CountShareFB"));
		} catch (Exception ex) {
			model.setCountShareFB("");
		}

		// image

		try {
			model.setUrlImageThumb(obj.getString("UrlImageThumb"));
		} catch (Exception ex) {
			model.setUrlImageThumb("");
		}
		return model;
	}

}
