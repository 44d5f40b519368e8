/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderY {
    public app.api.ApiResult target;

    public TargetHolderY(app.api.ApiResult target) {
        this.target = target;
    }
}
