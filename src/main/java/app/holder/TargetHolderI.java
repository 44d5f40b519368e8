/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderI {
    public app.api.ApiResult target;

    public TargetHolderI(app.api.ApiResult target) {
        this.target = target;
    }
}
