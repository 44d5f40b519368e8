package com.bravano.vvportal.microlib.search;

/**
 * A new search starts: the result pages drop their results (MicroLibAdvResultFragment.resetResultPageState).
 */
public class ResetResultPageEvent {
}
