/*
 * Plain holder filled through its constructor with one extended field's ids, type codes, name and
 * HTML content. Every field is public and mutable.
 */
package library;

/** An extended field of a micro-library item (item_contents / extend_fields). */
public class ExtendField {
    public int modelType;
    public int contentId;
    public int fieldId;
    public int fieldType;
    /**
     * Raw HTML as given; nothing here escapes or parses it.
     */
    public String contentHtml;
    public String fieldName;

    public ExtendField(int modelType, int contentId, int fieldId, int fieldType, String contentHtml, String fieldName) {
        this.modelType = modelType;
        this.contentId = contentId;
        this.fieldId = fieldId;
        this.fieldType = fieldType;
        this.contentHtml = contentHtml;
        this.fieldName = fieldName;
    }
}
