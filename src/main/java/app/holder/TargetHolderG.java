/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderG {
    public app.api.ApiResult target;

    public TargetHolderG(app.api.ApiResult target) {
        this.target = target;
    }
}
