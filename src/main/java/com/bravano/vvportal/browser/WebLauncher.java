/*
 * Appends id and user_id to a link, using & when it already has a query: "p?a=1" with 5 and 9
 * gives "p?a=1&id=5&user_id=9".
 */
package com.bravano.vvportal.browser;

/**
 * Builds the web address a message's service link opens: the link with the service id and the
 * member's id added as query parameters ("id", "user_id").
 */
public class WebLauncher {
    public static String buildUrl(String url, int id, int userId) {
        return url + (url.contains("?") ? "&" : "?") + "id=" + id + "&user_id=" + userId;
    }
}
