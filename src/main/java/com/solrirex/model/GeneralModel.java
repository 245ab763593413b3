/*
 * Serializable base type that the model classes extend so they can share one list type.
 */
package com.solrirex.model;

import java.io.Serializable;

public class GeneralModel implements  Serializable {
    private static final long serialVersionUID = 1L;


}
