/*
 * Holds the course player's five settings in memory as plain fields, each with a getter and
 * setter. The setters change only this object, so a change reaches storage only when the object is
 * written back. The id field starts at ROW_ID, so every new instance addresses the same single
 * row.
 */
package carddata;

/**
 * The course player's settings (text position, finger contact, talk mode and two toggles), kept
 * in the PPT database's single PPTPaint row (size, color, mode, canUndo, canRedo).
 */
public class CourseSettings {
    public static final int DEFAULT_TYPE = 0;
    public static final int[] TYPE_OPTIONS = {0, 1};
    /** The one row the settings are kept in. */
    public static final int ROW_ID = 1;

    /**
     * Public and writable; nothing here keeps it equal to ROW_ID once it has been set.
     */
    public int id = ROW_ID;
    private int textPosition;
    private int fingerContact;
    private int talkMode;
    private boolean primaryToggle;
    private boolean secondaryToggle;

    /**
     * Takes the five values in field order; id is not a parameter and keeps its ROW_ID start.
     */
    public CourseSettings(int textPosition, int fingerContact, int talkMode, boolean primaryToggle, boolean secondaryToggle) {
        this.textPosition = textPosition;
        this.fingerContact = fingerContact;
        this.talkMode = talkMode;
        this.primaryToggle = primaryToggle;
        this.secondaryToggle = secondaryToggle;
    }

    public int getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
    }

    public int getFingerContact() {
        return fingerContact;
    }

    public void setFingerContact(int fingerContact) {
        this.fingerContact = fingerContact;
    }

    public int getTalkMode() {
        return talkMode;
    }

    public void setTalkMode(int talkMode) {
        this.talkMode = talkMode;
    }

    public boolean isPrimaryToggle() {
        return primaryToggle;
    }

    public void setPrimaryToggle(boolean primaryToggle) {
        this.primaryToggle = primaryToggle;
    }

    public boolean isSecondaryToggle() {
        return secondaryToggle;
    }

    public void setSecondaryToggle(boolean secondaryToggle) {
        this.secondaryToggle = secondaryToggle;
    }
}
