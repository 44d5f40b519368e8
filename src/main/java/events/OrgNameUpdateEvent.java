/*
 * The name can be read through the public field or through getOrgName(), which returns it
 * unchanged.
 */
package events;

/**
 * Carries the new organization name.
 */
public class OrgNameUpdateEvent {
    public String orgName;

    public OrgNameUpdateEvent(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return orgName;
    }
}
