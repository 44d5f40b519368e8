/*
 * Read-only holder for a Boolean that, unlike primitive holders, may be null.
 */
package app.model5;

public class BoolHolder {
    private Boolean flag;


    public BoolHolder(Boolean flag){
        this.flag = flag;
    }

    public Boolean getFlag() {
        return flag;
    }
}
