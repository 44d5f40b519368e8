package app.model5;

import app.material.MaterialRecord;

/**
 * Mutable holder for a single MaterialRecord.
 */
public class SourceRef {

    public MaterialRecord material;

    public SourceRef(MaterialRecord m) {
        super();
        material = m;
    }
}
