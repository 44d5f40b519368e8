/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderZ {
    public app.api.ApiResult target;

    public TargetHolderZ(app.api.ApiResult target) {
        this.target = target;
    }
}
