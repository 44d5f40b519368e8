/*
 * Immutable holder for one OrgBean, readable only through getOrg.
 */
package app.model5;

import com.bravano.vvportal.datasource.bean.OrgBean;

public class OrgRef {

    private final OrgBean org;

    public OrgRef(OrgBean bean) {
        super();
        org = bean;
    }

    public OrgBean getOrg() {
        return org;
    }
}
