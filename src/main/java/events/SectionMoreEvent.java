/*
 * All fields are final and set once by the constructor, so they cannot be reassigned after
 * posting, and no value is checked.
 */
package events;

import app.bookmeta.Channel;

/**
 * "More" tapped on a channel section: the section's id, identifier and company, the type and the
 * channel title, for the page to open the section's full list.
 */
public class SectionMoreEvent {
    public final int id;
    public final String identifier;
    public final int companyId;
    public final String companyIdentifier;
    public final int type;
    public final String title;
    public final Channel channel;

    /**
     * Takes the same seven values, in the same order, as ActionCallback.onContentAction, so an
     * implementation can pass its arguments straight into a new event.
     */
    public SectionMoreEvent(int id, String identifier, int companyId, String companyIdentifier, int type, String title, Channel channel) {
        this.id = id;
        this.identifier = identifier;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.type = type;
        this.title = title;
        this.channel = channel;
    }
}
