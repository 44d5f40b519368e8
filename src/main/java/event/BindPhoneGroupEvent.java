/*
 * Holds one ApiResult in a public field; the constructor stores it as given, including null.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to binding a phone number for a group account.
 */
public class BindPhoneGroupEvent {
    public ApiResult target;

    public BindPhoneGroupEvent(ApiResult target) {
        this.target = target;
    }
}
