/*
 * Mutable holder for one CmnItem; the constructor replaces the null initializer.
 */
package app.model5;

import com.bravano.vvportal.datasource.bean.CmnItem;

public class BeanWrapper {

    public CmnItem bean = null;

    public BeanWrapper(CmnItem c) {
        super();
        bean = c;
    }
}
