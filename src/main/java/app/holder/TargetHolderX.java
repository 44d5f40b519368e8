/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderX {
    public app.api.ApiResult target;

    public TargetHolderX(app.api.ApiResult target) {
        this.target = target;
    }
}
