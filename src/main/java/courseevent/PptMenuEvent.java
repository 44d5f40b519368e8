/*
 * Carries the picked page position in a final field set once by the constructor.
 */
package courseevent;

/**
 * A page was picked in a PPT lesson's page menu; CoursePPTActivity.onPPTMenuClick turns to it.
 */
public class PptMenuEvent {
    public final int position;

    public PptMenuEvent(int position) {
        this.position = position;
    }
}
