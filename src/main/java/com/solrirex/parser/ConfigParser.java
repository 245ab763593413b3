/*
 * Parses config JSON the same way GeneralParser does, because the override only delegates to the
 * superclass.
 */
package com.solrirex.parser;

import com.solrirex.model.GeneralModel;

import java.util.List;

public class ConfigParser extends GeneralParser {
    @Override
    public List<GeneralModel> parseData(String json) {
        return super.parseData(json);
    }
}
