/*
 * Holds an ApiResult plus label and detail strings, which start out null.
 */
package app.holder;

public class TargetHolderJ {
    public app.api.ApiResult target;
    public String label;
    public String detail;

    public TargetHolderJ(app.api.ApiResult result) {
        this.target = result;
    }
}
