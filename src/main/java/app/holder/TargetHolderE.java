/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderE {
    public app.api.ApiResult target;

    public TargetHolderE(app.api.ApiResult target) {
        this.target = target;
    }
}
