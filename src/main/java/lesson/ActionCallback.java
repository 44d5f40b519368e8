/*
 * Its seven parameters match SectionMoreEvent's constructor in order, so an implementation can
 * pass them on unchanged.
 */
package lesson;

import app.bookmeta.Channel;

/**
 * Action taken on a content section of a channel (its "more" or title tap).
 */
public interface ActionCallback {
    void onContentAction(int id, String identifier, int companyId, String companyIdentifier, int type, String title, Channel channel);
}
