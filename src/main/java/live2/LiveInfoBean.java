/*
 * Holds a live course payload: a list of named server entries with URLs, a task description, a
 * progress id and two server addresses. The nested TaskInfo and ServerInfo types hold the
 * sub-objects. Values are filled in through setters; aliLiveServer and most TaskInfo fields are
 * never read back and appear only in toString.
 */
package live2;

import java.util.List;

public class LiveInfoBean {

    private List<ServerInfo> liveInfos; // 直播信息
    private TaskInfo taskInfo; // 任务信息
    private String progressId; // 进度ID
    /**
     * Has a setter but no getter, so it is visible only through toString.
     */
    private String aliLiveServer; // 服务器地址
    private String certificateServer; // 证书地址

    // Getter
    public List<ServerInfo> getLiveInfos() {
        return liveInfos;
    }
    public String getCertificateServer() {
        return certificateServer;
    }
    public String getProgressId() {
        return progressId;
    }
    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    // Setter
    public void setAliLiveServer(String aliLiveServer) {
        this.aliLiveServer = aliLiveServer;
    }
    public void setLiveInfos(List<ServerInfo> liveInfos) {
        this.liveInfos = liveInfos;
    }
    public void setCertificateServer(String certificateServer) {
        this.certificateServer = certificateServer;
    }
    public void setProgressId(String progressId) {
        this.progressId = progressId;
    }
    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }


    @Override
    public String toString() {
        // Calls liveInfos.size() and taskInfo.toString() directly, so it throws
        // NullPointerException unless both are set. The list is summarised by its size alone.
        return "LiveInfoBean{" +
                "boliu.Size=" + liveInfos.size() +
                ", task_info=" + taskInfo.toString() +
                ", progress_id='" + progressId + '\'' +
                ", ali_live_server='" + aliLiveServer + '\'' +
                ", certificate_server='" + certificateServer + '\'' +
                '}';
    }

    // 任务信息
    public static class TaskInfo {
        /**
         * All TaskInfo fields are strings. Only getAssignmentFinishedBp reads one back; the rest
         * are set and then printed by toString.
         */
        private String assignmentId;
        private String assignmentName;
        private String assignmentAction;
        private String assignmentType;
        private String assignmentLimitTime;
        private String assignmentFinishedBp;
        private String assignmentLimitBp;
        private String backgroundImg;


        public String getAssignmentFinishedBp() {
            return assignmentFinishedBp;
        }

        public void setAssignmentAction(String assignmentAction) {
            this.assignmentAction = assignmentAction;
        }

        public void setAssignmentFinishedBp(String assignmentFinishedBp) {
            this.assignmentFinishedBp = assignmentFinishedBp;
        }

        public void setAssignmentId(String assignmentId) {
            this.assignmentId = assignmentId;
        }

        public void setAssignmentLimitBp(String assignmentLimitBp) {
            this.assignmentLimitBp = assignmentLimitBp;
        }

        public void setAssignmentLimitTime(String assignmentLimitTime) {
            this.assignmentLimitTime = assignmentLimitTime;
        }

        public void setAssignmentName(String assignmentName) {
            this.assignmentName = assignmentName;
        }

        public void setAssignmentType(String assignmentType) {
            this.assignmentType = assignmentType;
        }

        public void setBackgroundImg(String backgroundImg) {
            this.backgroundImg = backgroundImg;
        }

        @Override
        public String toString() {
            // Quotes every field, so unset values print as 'null' with the quotes around them.
            return "TaskInfo{" +
                    "assignment_id='" + assignmentId + '\'' +
                    ", assignment_name='" + assignmentName + '\'' +
                    ", assignment_action='" + assignmentAction + '\'' +
                    ", assignment_type='" + assignmentType + '\'' +
                    ", assignment_limit_time='" + assignmentLimitTime + '\'' +
                    ", assignment_finished_bp='" + assignmentFinishedBp + '\'' +
                    ", assignment_limit_bp='" + assignmentLimitBp + '\'' +
                    ", background_img='" + backgroundImg + '\'' +
                    '}';
        }
    }

    public static class ServerInfo {
        /**
         * Name shown for the entry, paired with the address object below.
         */
        private String name;
        private ServerAddress address;

        public ServerAddress getAddress() {
            return address;
        }
        public String getName() {
            return name;
        }
        public void setAddress(ServerAddress address) {
            this.address = address;
        }
        public void setName(String name) {
            this.name = name;
        }

        public static class ServerAddress {
            /**
             * Only url is kept; getUrl returns what setUrl last stored, or null if it was never
             * called.
             */
            private String url;
            public String getUrl() {
                return url;
            }
            // 以下字段不保存
            public void setDomain(String domain) {
            }
            public void setStream(String stream) {
            }
            public void setApp(String app) {
            }
            public void setRecordId(String recordId) {
            }
            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

}
