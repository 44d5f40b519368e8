/*
 * Wraps the category list in one public field; receivers must check kinds for null before use,
 * since a failed request sends null.
 */
package microlibevent;

import java.util.List;

import library.KindsGroup;

/**
 * The library's category trees (one kinds group each), from ResponseParser.handleCategoryResult or
 * the library's channel database, for MicroLibCateFragment; null when the request failed.
 */
public class MicroLibCateDataEvent {
    public List<KindsGroup> kinds;

    public MicroLibCateDataEvent(List<KindsGroup> kinds) {
        this.kinds = kinds;
    }
}
