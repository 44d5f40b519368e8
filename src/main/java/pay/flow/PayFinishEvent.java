/*
 * Both values are set in the constructor and read directly from the public fields.
 */
package pay.flow;

/**
 * Carries the id and type of the book or series that was just bought.
 */
public class PayFinishEvent {
    public int id;
    public int type;

    public PayFinishEvent(int id, int type) {
        this.id = id;
        this.type = type;
    }
}
