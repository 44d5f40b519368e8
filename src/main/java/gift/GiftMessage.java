/*
 * A plain pair of public fields; the grade lists reuse it, holding a grade's code and name.
 */
package gift;

/** A gift message choice (code and name). */
public class GiftMessage {
    public String name;
    public int code;

    public GiftMessage(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
