/*
 * Serializable lesson record filled field by field by its constructor. Small checks turn type
 * codes, sizes, flags and the attached menu node into yes/no answers for the course menu and
 * player. Static helpers order a parsed list by group and index, and build the query strings sent
 * to a proxy on the device.
 */
package menu;

/**
 * One lesson of a course (a file of the course menu), as ResponseParser builds it from the
 * server's lesson object.
 */
public class LessonItem implements java.io.Serializable {
    public int lessonId;
    public int courseId;
    public int type;
    public int groupId;
    public String title;
    public String filePath;
    public String subtitlePath;
    public int hasSubtitle;
    public int duration;
    public long fileSize;
    public long downloadedSize;
    public int fileType;
    public int status;
    public int progress;
    public int videoWidth;
    public int videoHeight;
    public int encryptType;
    public String lessonCode;
    public String posterPath;
    public long createTime;
    public int webId;
    public int webServiceId;
    public int webServiceType;
    public String webTitle;
    public String webAccessUrl;
    public int year;
    public int month;
    public int subBookId;
    public String bookIdentifier;
    public int indexInGroup;
    public String name;
    public int categoryId;
    public String lessonIcon;
    public String categoryName;
    public String aroId;
    public int isShowText;
    public String extName;
    /**
     * Transient, so a deserialized copy has it null. isHidden, hasCustomTitle and isFirstInFolder
     * then all answer false.
     */
    public transient MenuNode menuNode;
    /** 1 while this lesson is the one playing. */
    public int highlighted;
    /** A live-class lesson (set by a live source; course menus list recorded lessons). */
    public boolean live;
    /** A lesson that can be bought on its own (its book sells lessons one by one). */
    public boolean purchasable;
    /** How many times the user opened this lesson (from the study track). */
    public int readCount;
    /** The lesson's download progress, when a download of it is under way. */
    public transient app.download2.ProgressState downloadProgress;
    /** The lesson's fixed place in its list: 9999 for the exam entries of a course's exam_info. */
    public int order;
    /** Set by the course menu parse when the lesson is the only file of its folder. */
    public boolean standalone;

    /**
     * Assigns every argument to the field of the same name. highlighted, live, purchasable,
     * readCount, downloadProgress, order, standalone and menuNode are not parameters, so they stay
     * 0, false or null until set.
     */
    public LessonItem(int lessonId, int courseId, int type, int groupId, String title, String filePath,
                      String subtitlePath, int hasSubtitle, int duration, long fileSize, long downloadedSize,
                      int fileType, int status, int progress, int videoWidth, int videoHeight, int encryptType,
                      String lessonCode, String posterPath, long createTime, int webId, int webServiceId,
                      int webServiceType, String webTitle, String webAccessUrl, int year, int month,
                      int subBookId, String bookIdentifier, int indexInGroup, String name, int categoryId,
                      String lessonIcon, String categoryName, String aroId, int isShowText, String extName) {
        this.lessonId = lessonId;
        this.courseId = courseId;
        this.type = type;
        this.groupId = groupId;
        this.title = title;
        this.filePath = filePath;
        this.subtitlePath = subtitlePath;
        this.hasSubtitle = hasSubtitle;
        this.duration = duration;
        this.fileSize = fileSize;
        this.downloadedSize = downloadedSize;
        this.fileType = fileType;
        this.status = status;
        this.progress = progress;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.encryptType = encryptType;
        this.lessonCode = lessonCode;
        this.posterPath = posterPath;
        this.createTime = createTime;
        this.webId = webId;
        this.webServiceId = webServiceId;
        this.webServiceType = webServiceType;
        this.webTitle = webTitle;
        this.webAccessUrl = webAccessUrl;
        this.year = year;
        this.month = month;
        this.subBookId = subBookId;
        this.bookIdentifier = bookIdentifier;
        this.indexInGroup = indexInGroup;
        this.name = name;
        this.categoryId = categoryId;
        this.lessonIcon = lessonIcon;
        this.categoryName = categoryName;
        this.aroId = aroId;
        this.isShowText = isShowText;
        this.extName = extName;
    }

    /** The ext name is shown only when is_show_text is 1. */
    public static boolean showsText(int isShowText) {
        // Only exactly 1 shows the text; 0, 2 or any other value hides it.
        return isShowText == 1;
    }

    /**
     * Puts a parsed lesson list in the server's order: group (order_num) then place in the group,
     * last first when descending. The sort is stable; bookType is the book the list belongs to.
     */
    public static void sortList(java.util.List<LessonItem> lessons, int bookType, boolean descending) {
        // Groups compare first, and within a group the index decides. Integer.compare avoids the
        // overflow that subtracting large or negative values could cause.
        java.util.Comparator<LessonItem> order = (a, b) -> a.groupId != b.groupId
                ? Integer.compare(a.groupId, b.groupId) : Integer.compare(a.indexInGroup, b.indexInGroup);
        // reversed() flips both keys, so a descending sort puts the highest group first and its
        // last lesson first. For example, (g1,i0),(g1,i1),(g2,i0) becomes (g2,i0),(g1,i1),(g1,i0).
        java.util.Collections.sort(lessons, descending ? order.reversed() : order);
    }

    /** Status 3: the lesson's file is fully downloaded. */
    public boolean isLive() {
        // Returns the live field as set; status and the download sizes play no part.
        return live;
    }

    /** The lesson has something to play: a live stream (type 221) or a file. */
    public boolean isAvailable() {
        // Type 221 counts even without a file. Otherwise filePath must be non-null and non-empty,
        // so an empty string gives false.
        return type == 221 || (filePath != null && !filePath.isEmpty());
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    /** The lesson's whole file is on the device. */
    public boolean isDownloaded() {
        // A size of 0 never counts, even with 0 downloaded. Downloaded beyond the size still
        // counts, for example 120 of 100.
        return fileSize > 0 && downloadedSize >= fileSize;
    }

    /** The lesson's menu row is switched off (show_status 0). */
    public boolean isHidden() {
        // Without a menu node, the lesson is treated as shown.
        return menuNode != null && !menuNode.isEnabled();
    }

    public boolean isCompleted() {
        // Reads status alone, and 3 is the only value that counts.
        return status == 3;
    }

    /** The local proxy URL that serves the decryption key of an offline HLS lesson. */
    public static String buildKeyUrl(int uId, int orgId, String token, int lessonId, int port)
            throws java.io.UnsupportedEncodingException {
        // The port belongs to the proxy on the device. The query comes from buildQuery, so a null
        // token is sent as an empty value.
        return "http://127.0.0.1:" + port + "/vsts/key?" + buildQuery(uId, orgId, token, lessonId);
    }

    /** The local proxy path (after /vsts/) that serves one cached segment file of a lesson. */
    public static String buildSegmentPath(int uId, int orgId, String token, int lessonId, String filePath)
            throws java.io.UnsupportedEncodingException {
        // Unlike the token, filePath gets no null fallback before encoding. Spaces become '+' and
        // slashes become '%2F'.
        return "ts?" + buildQuery(uId, orgId, token, lessonId)
                + "&file=" + java.net.URLEncoder.encode(filePath, "UTF-8");
    }

    private static String buildQuery(int uId, int orgId, String token, int lessonId)
            throws java.io.UnsupportedEncodingException {
        // The order is uid, org, token, lesson, and only the token is URL-encoded because the rest
        // are ints. Naming UTF-8 means the declared exception does not arise in practice, since
        // every Java platform supports that charset.
        return "uid=" + uId + "&org=" + orgId + "&token=" + java.net.URLEncoder.encode(token == null ? "" : token, "UTF-8")
                + "&lesson=" + lessonId;
    }

    /** The lesson has a rich-text page to show beside its media. */
    public boolean hasRichText() {
        // Applies the showsText rule to this lesson's isShowText.
        return showsText(isShowText);
    }

    // Lesson types (lesson_type), as the course menu's icons name them.
    public boolean isAudio() {
        // Each type check tests a single code, so at most one of isAudio, isVideo, isBookLesson,
        // isPpt and isEpub is true for a lesson.
        return type == 2;
    }

    public boolean isVideo() {
        return type == 3;
    }

    /** A PDF lesson: a book (sub_book_id) opened in the reader. */
    public boolean isBookLesson() {
        return type == 4;
    }

    /** A courseware file, shown page by page in the PPT course activity. */
    public boolean isPpt() {
        return type == 21;
    }

    public boolean isEpub() {
        return type == 24;
    }

    /**
     * The serial number of the lesson's exam paper (lesson_code). It is the same whether the exam
     * shows the real answers and whatever lock type the lesson's category has.
     */
    public String getExamSN(boolean isShowRealResponse, String lessonCateName) {
        return lessonCode;
    }

    /** An exam paper (types 16 and 17). */
    public boolean isExam() {
        // Either exam code counts. This is independent of isExamInMenu, which reads order instead.
        return type == 16 || type == 17;
    }

    /** An exam paper listed in the course menu's exam section (fixed order 9999). */
    public boolean isExamInMenu() {
        // Looks only at order, not type, so any lesson with order 9999 passes.
        return order == 9999;
    }

    /** The only lesson of its folder (one entry in the folder's lesson_files). */
    public boolean isStandalone() {
        // Returns the flag as set. The constructor never sets it, so it stays false until the menu
        // parse does.
        return standalone;
    }

    /** A lesson served by a web service (web_service_id). */
    public boolean isServiceLesson() {
        // Zero or negative ids mean no service.
        return webServiceId > 0;
    }

    /** An AR lesson (aro_id). */
    public boolean isAR() {
        // Null and empty both mean no AR.
        return aroId != null && !aroId.isEmpty();
    }

    public boolean isValid() {
        // Ids of 0 or below are rejected.
        return lessonId > 0;
    }

    /** The menu shows its node's name for this lesson (name_display 1). */
    public boolean hasCustomTitle() {
        // False without a node; otherwise the node's isVisible decides.
        return menuNode != null && menuNode.isVisible();
    }

    /** The first row under its folder node. */
    public boolean isFirstInFolder() {
        // The parent must be a MenuNode before its children list is read. indexOf uses equals, so
        // a node missing from that list gives -1 and false, and only index 0 passes.
        return menuNode != null && menuNode.parent instanceof MenuNode
                && ((MenuNode) menuNode.parent).children.indexOf(menuNode) == 0;
    }
}
