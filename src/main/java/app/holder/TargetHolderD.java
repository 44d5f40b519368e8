/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderD {
    public app.api.ApiResult target;

    public TargetHolderD(app.api.ApiResult target) {
        this.target = target;
    }
}
