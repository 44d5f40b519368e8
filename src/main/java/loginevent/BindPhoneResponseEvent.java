/*
 * Event wrapping the ApiResult of a phone-binding request in one public mutable field.
 */
package loginevent;

import app.api.ApiResult;

/**
 * Event handled by RegisterOneFragment.onBindPNResponse (per app.eventindex.SubscriberIndex).
 */
public class BindPhoneResponseEvent {
    public ApiResult target;

    public BindPhoneResponseEvent(ApiResult target) {
        this.target = target;
    }
}
