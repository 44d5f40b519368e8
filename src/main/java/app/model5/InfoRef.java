/*
 * Mutable holder for one QRResult, set by the constructor.
 */
package app.model5;

import app.bookmeta.QRResult;

public class InfoRef {

    public QRResult result;

    public InfoRef(QRResult q) {
        super();
        result = q;
    }
}
