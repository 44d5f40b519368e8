/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderA {
    public app.api.ApiResult target;

    public TargetHolderA(app.api.ApiResult target) {
        this.target = target;
    }
}
