/*
 * Builds a CommentModel from one JSON object passed in by GeneralParser.parseArray, copying the
 * Id, AuthorName, AuthorEmail, Date and Content strings.
 */
package com.solrirex.parser;

import com.solrirex.model.CommentModel;
import com.solrirex.model.GeneralModel;

import org.json.JSONObject;

public class CommentParser extends GeneralParser {

    @Override
    public GeneralModel parseModel(JSONObject obj) {
        CommentModel model = new CommentModel();
        // Each key is read in its own try block, so a missing or unreadable key leaves only that
        // field unset while the others still load.
        try {
            model.setId(obj.getString("Id"));
        } catch (Exception ex) {

        }
        try {
            model.setAuthorName(obj.getString("AuthorName"));
        } catch (Exception ex) {

        }
        try {
            model.setAuthorEmail(obj.getString("AuthorEmail"));
        } catch (Exception ex) {

        }
        try {
            model.setDate(obj.getString("Date"));
        } catch (Exception ex) {

        }
        try {
            model.setContent(obj.getString("Content"));
        } catch (Exception ex) {

        }
        return model;
    }
}
