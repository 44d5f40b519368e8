/*
 * Gson fills the class id, name and organisation id, and the getters expose them read-only.
 * toString prints all three. TrainingRepository copies groupId and groupName onto each lesson row.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;

/**
 * A class (grade group) the user belongs to, inside an organisation.
 */
public class UserGradeBean {
    @SerializedName("group_id")
    private int groupId;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("org_id")
    private int orgId;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getOrgId() {
        return orgId;
    }

    @Override
    public String toString() {
        return "UserGradeBean{groupId=" + groupId + ", groupName='" + groupName + "', orgId=" + orgId + "}";
    }
}
