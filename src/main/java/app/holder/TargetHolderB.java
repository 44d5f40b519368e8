/*
 * Holds one publicly reassignable ApiResult reference, supplied at construction.
 */
package app.holder;

public class TargetHolderB {
    public app.api.ApiResult target;

    public TargetHolderB(app.api.ApiResult target) {
        this.target = target;
    }
}
