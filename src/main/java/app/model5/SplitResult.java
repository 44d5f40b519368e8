/*
 * Unpacks an android.util.Pair into two immutable list fields. The lists are shared, not copied,
 * and a null pair throws NullPointerException.
 */
package app.model5;

import android.util.Pair;
import app.material.MaterialRecord;
import app.material.PreviousMaterialRecord;

import java.util.List;

public class SplitResult {

    public final List<MaterialRecord> materials;
    public final List<PreviousMaterialRecord> previousMaterials;

    public SplitResult(Pair<List<MaterialRecord>, List<PreviousMaterialRecord>> p) {
        super();
        materials = p.first;
        previousMaterials = p.second;
    }
}
