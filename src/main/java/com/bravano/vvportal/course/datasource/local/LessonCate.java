/*
 * Holds one lesson category entry that Gson reads from JSON through its SerializedName keys, or
 * that the full constructor builds. Instances order by course, group and category id through
 * compareTo. They compare equal when every field except lockType matches. isPending reports
 * whether the entry is still waiting to open, judged from its status and a start time in seconds.
 */
package com.bravano.vvportal.course.datasource.local;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LessonCate implements Comparable<LessonCate>{

    @SerializedName("course_id")
    private int courseId;

    @SerializedName("lesson_category_id")
    private int lessonCategoryId;

    @SerializedName("group_id")
    private int groupId;

    @SerializedName("status")
    private int status;

    @SerializedName("start_time")
    private long startTime;

    @SerializedName("type")
    private int type;

    @SerializedName("lock_type")
    private String lockType;

    //目录映射的模版id
    @SerializedName("template_id")
    private int templateId;

    public LessonCate(int courseId, int lessonCategoryId, int groupId, int status, long startTime, int type, String lockType, int templateId) {
        this.courseId = courseId;
        this.lessonCategoryId = lessonCategoryId;
        this.groupId = groupId;
        this.status = status;
        this.startTime = startTime;
        this.type = type;
        this.lockType = lockType;
        this.templateId = templateId;
    }

    @Override
    public int compareTo(LessonCate lessonCate) {
        // Sorts by course id, then group id, then lesson category id.
        int result = Integer.compare(this.courseId, lessonCate.courseId);
        if (result != 0) return result;
        result = Integer.compare(this.groupId, lessonCate.groupId);
        if (result != 0) return result;
        return Integer.compare(this.lessonCategoryId, lessonCate.lessonCategoryId);
    }

    public int getCourseId() {
        return courseId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getLessonCategoryId() {
        return lessonCategoryId;
    }

    public String getLockType() {
        return lockType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LessonCate that = (LessonCate) o;
        // lockType is left out here and in hashCode, so two entries that differ only in lock type
        // count as equal and hash alike, which keeps the two methods consistent.
        return courseId == that.courseId &&
                lessonCategoryId == that.lessonCategoryId &&
                groupId == that.groupId &&
                status == that.status &&
                startTime == that.startTime &&
                type == that.type &&
                templateId == that.templateId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int hashCode() {

        return Objects.hash(courseId, lessonCategoryId, groupId, status, startTime, type, templateId);
    }

    public int getType() {
        return type;
    }

    /**
     * Status 3 is always pending, status 2 is pending only until the start time is reached, and
     * any other status is not pending. Example: with startTime 1000 and a clock reading 999
     * seconds, status 2 gives true; at 1000 it gives false.
     */
    public boolean isPending() {
        boolean pending = false;
        if (status == 3) {
            pending = true;
        } else if (status == 2) {
            // start time is in seconds
            long curServerTime = System.currentTimeMillis() / 1000;
            if (curServerTime >= startTime) {
                pending = false;
            } else {
                pending = true;
            }
        }
        return pending;
    }
}
