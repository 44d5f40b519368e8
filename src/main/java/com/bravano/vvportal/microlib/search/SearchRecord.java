package com.bravano.vvportal.microlib.search;

/**
 * One entry of the micro-library search history.
 */
public class SearchRecord {
}
