/*
 * A plain mutable holder with public fields and no behaviour. The constructor copies its ten
 * arguments in declaration order, so callers must pass the ids in school, group, class, train,
 * project, lesson order, followed by the positions. Nothing checks ranges, so a zero or negative
 * position is stored as given.
 */
package com.bravano.vvportal.loading;

/**
 * A training lesson's play record from the server (TrainRecordParser): where the member is in the
 * lesson's media and how far they got, per school, class group, class, training and project.
 */
public class TrainRecord {
    public int schoolId;
    public int groupId;
    public int classId;
    public int trainId;
    public int projectId;
    public int lessonId;
    public int position;
    public int maxPosition;
    /** When the record was saved locally, ms. */
    public long updateTime;
    public int mediaTheoryLength;

    public TrainRecord(int schoolId, int groupId, int classId, int trainId, int projectId, int lessonId,
                       int position, int maxPosition, long updateTime, int mediaTheoryLength) {
        this.schoolId = schoolId;
        this.groupId = groupId;
        this.classId = classId;
        this.trainId = trainId;
        this.projectId = projectId;
        this.lessonId = lessonId;
        this.position = position;
        this.maxPosition = maxPosition;
        this.updateTime = updateTime;
        this.mediaTheoryLength = mediaTheoryLength;
    }
}
