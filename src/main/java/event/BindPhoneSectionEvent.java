/*
 * Holds one ApiResult in a public field; the constructor stores it as given, including null.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to binding a phone number for a section account.
 */
public class BindPhoneSectionEvent {
    public ApiResult target;

    public BindPhoneSectionEvent(ApiResult target) {
        this.target = target;
    }
}
