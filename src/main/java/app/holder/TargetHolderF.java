/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderF {
    public app.api.ApiResult target;

    public TargetHolderF(app.api.ApiResult target) {
        this.target = target;
    }
}
