/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderR {
    public app.api.ApiResult target;

    public TargetHolderR(app.api.ApiResult target) {
        this.target = target;
    }
}
