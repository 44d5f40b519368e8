/*
 * Holds an ApiResult; the constructor's boolean argument is not kept.
 */
package app.holder;

public class TargetHolderN {
    public app.api.ApiResult target;

    public TargetHolderN(app.api.ApiResult target, boolean flag) {
        this.target = target;
    }
}
