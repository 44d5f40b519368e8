/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderO {
    public app.api.ApiResult target;

    public TargetHolderO(app.api.ApiResult target) {
        this.target = target;
    }
}
