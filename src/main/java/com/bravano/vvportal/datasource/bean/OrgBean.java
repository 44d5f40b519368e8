/*
 * Holds one organisation's ids, names, tab images and flags in private fields behind getters, with
 * only a few setters for values decided after loading. The table id _id and memberId can be set
 * later, enable changes through setSelected, and sortRule is computed on demand by initSortRule.
 * isDefault and isClickable turn the int flags into booleans by comparing with 1.
 */
package com.bravano.vvportal.datasource.bean;

/**
 * An organisation the member belongs to: a row of the OrgBean table (OrgDaoImpl) and an entry of
 * the server's "org" list (read with Gson). enable is 1 on the member's selected organisation.
 */
public class OrgBean {

    /**
     * Not a constructor argument, so it is 0 until set_id gives it the row id.
     */
    private int _id;
    private int orgId;
    private String orgIdf;
    private String orgName;
    private int enterpriseId;
    private int pageId;
    private String tabName;
    private String tabImage;
    private String tabSelectedImage;
    private String departmentStr;
    private String orgLogo;
    private int memberId;
    private int enable;
    private int isShow;
    /** Sort key; not stored in the table. */
    private String sortRule;

    public OrgBean(int orgId, String orgIdf, String orgName, int enterpriseId, int pageId, String tabName,
                   String tabImage, String tabSelectedImage, String departmentStr, String orgLogo,
                   int memberId, int enable, int isShow) {
        this.orgId = orgId;
        this.orgIdf = orgIdf;
        this.orgName = orgName;
        this.enterpriseId = enterpriseId;
        this.pageId = pageId;
        this.tabName = tabName;
        this.tabImage = tabImage;
        this.tabSelectedImage = tabSelectedImage;
        this.departmentStr = departmentStr;
        this.orgLogo = orgLogo;
        this.memberId = memberId;
        this.enable = enable;
        this.isShow = isShow;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgIdf() {
        return orgIdf;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public int getPageId() {
        return pageId;
    }

    public String getTabName() {
        return tabName;
    }

    public String getTabImage() {
        return tabImage;
    }

    public String getTabSelectedImage() {
        return tabSelectedImage;
    }

    public String getDepartmentStr() {
        return departmentStr;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getEnable() {
        return enable;
    }

    /** 1 marks the member's selected (default) organisation, 0 the others. */
    public void setSelected(int selected) {
        // Writes enable, the same field getEnable and isDefault read; any value but exactly 1,
        // such as 2, leaves the organisation not default.
        this.enable = selected;
    }

    public boolean isDefault() {
        return enable == 1;
    }

    public int getIsShow() {
        return isShow;
    }

    /** Only organisations whose page is shown open when tapped. */
    public boolean isClickable() {
        return isShow == 1;
    }

    public String getSortRule() {
        return sortRule;
    }

    /** Sorts by the organisation name's first letter; "#" when there is no name. */
    public void initSortRule() {
        // The null test comes before isEmpty so a missing name never throws: "delta" gives "D",
        // while "" or null gives "#".
        sortRule = orgName == null || orgName.isEmpty() ? "#" : orgName.substring(0, 1).toUpperCase();
    }
}
