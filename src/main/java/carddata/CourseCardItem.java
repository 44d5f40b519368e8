/*
 * Carries one card's stored columns plus derived and display-only fields. The constructor copies
 * itemId into id and itemType and parses position into ranges once, so changing position
 * afterwards leaves ranges stale. favorite, courseId and lessonId start empty, and callers fill
 * them in.
 */
package carddata;

/**
 * One card of a card group, read from the group's index zip. position holds where its pages lie
 * in the detail zip: "frontStart,frontLength;reverseStart,reverseLength".
 */
public class CourseCardItem {
    public int ownerId;
    public int itemId;
    public String name;
    public String identify;
    public String signIdf;
    public String position;
    public String zipUrl;
    public int frontListenStatus;
    public int frontRecordTime;
    public String frontListenFile;
    public int reverseListenStatus;
    public int reverseRecordTime;
    public String reverseListenFile;
    /** 1 when the card has a front page. */
    public int front;
    /** 1 when the card has a back page. */
    public int reverse;
    public String baseUrl;
    public int groupId;
    /** position as numbers. Not stored. */
    public int[] ranges;
    /** The user's favorite entry for this card, when there is one. Not stored. */
    public FavCardItem favorite;
    /** The course and lesson the card is shown in, for saving it as a favorite. Not stored. */
    public int courseId;
    public int lessonId;
    /** The card's id as saving it as a favourite sends it: its itemId. */
    public int id;
    /** The card as its learn records name it: its itemId. */
    public int itemType;

    public CourseCardItem(int ownerId, int itemId, String name, String identify, String signIdf, String position, String zipUrl,
                          int frontListenStatus, int frontRecordTime, String frontListenFile, int reverseListenStatus,
                          int reverseRecordTime, String reverseListenFile, int front, int reverse, String baseUrl, int groupId) {
        this.ownerId = ownerId;
        this.itemId = itemId;
        this.name = name;
        this.identify = identify;
        this.signIdf = signIdf;
        this.position = position;
        this.zipUrl = zipUrl;
        this.frontListenStatus = frontListenStatus;
        this.frontRecordTime = frontRecordTime;
        this.frontListenFile = frontListenFile;
        this.reverseListenStatus = reverseListenStatus;
        this.reverseRecordTime = reverseRecordTime;
        this.reverseListenFile = reverseListenFile;
        this.front = front;
        this.reverse = reverse;
        this.baseUrl = baseUrl;
        this.groupId = groupId;
        this.id = itemId;
        this.itemType = itemId;
        this.ranges = parseRanges(position);
    }

    public boolean hasFront() {
        // Any value other than exactly 1, including 0 or 2, counts as no front page.
        return front == 1;
    }

    public boolean hasBack() {
        // Same rule as hasFront: only exactly 1 means a back page.
        return reverse == 1;
    }

    /** "a,b;c,d" or "a,b" as numbers; null when it is empty or not numeric. */
    static int[] parseRanges(String position) {
        // The null check avoids a NullPointerException from split. An empty string would also end
        // up null through the parse failure, but this returns early without throwing.
        if (position == null || position.isEmpty()) {
            return null;
        }
        // Both separators split the same way, so "0,120;120,80" gives four parts and ranges [0,
        // 120, 120, 80]. Java's split drops trailing empty parts, so "0,120;" still parses to [0,
        // 120].
        String[] parts = position.split("[,;]");
        int[] ranges = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                // trim lets " 5" parse as 5. An empty part from ",," or from a leading separator
                // makes parseInt throw, and the whole result becomes null rather than a partial
                // array.
                ranges[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return ranges;
    }
}
