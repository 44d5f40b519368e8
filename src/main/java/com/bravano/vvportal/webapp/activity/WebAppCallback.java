/*
 * Callbacks a web page host receives for tab changes, pay requests, login success and refresh.
 */
package com.bravano.vvportal.webapp.activity;

import app.bookmeta.ContentItem;

public interface WebAppCallback {
    void onPageChanged(int index);

    void onPayRequested(ContentItem item, String providerName);

    void onLoginSuccess();

    void onRefresh();
}
