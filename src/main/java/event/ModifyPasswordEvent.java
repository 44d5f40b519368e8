/*
 * Holds one ApiResult in a public field, stored by the constructor as given.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to a password change.
 */
public class ModifyPasswordEvent {
    public ApiResult target;

    public ModifyPasswordEvent(ApiResult target) {
        this.target = target;
    }
}
