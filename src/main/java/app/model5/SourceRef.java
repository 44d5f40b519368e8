package app.model5;

import app.bookmeta.BookMaterial;

/**
 * Mutable holder for a single BookMaterial.
 */
public class SourceRef {

    public BookMaterial material;

    public SourceRef(BookMaterial m) {
        super();
        material = m;
    }
}
