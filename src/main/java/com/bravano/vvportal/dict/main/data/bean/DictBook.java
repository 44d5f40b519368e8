package com.bravano.vvportal.dict.main.data.bean;

/**
 * The dictionary's book as the server replies it (ResponseParser.parseDictBook, parsed with Gson);
 * nothing reads its fields yet.
 */
public class DictBook {
}
