/*
 * Declares an empty public class with no fields or methods.
 */
package com.solrirex.dataprovider;

public class Weather {

}
