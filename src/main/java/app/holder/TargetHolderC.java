/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderC {
    public app.api.ApiResult target;

    public TargetHolderC(app.api.ApiResult target) {
        this.target = target;
    }
}
