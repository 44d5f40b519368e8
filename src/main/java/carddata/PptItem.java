/*
 * Plain holder for one ppt_item row plus a derived ranges array. The constructor is the only place
 * ranges is filled, by parsing position with CourseCardItem.parseRanges.
 */
package carddata;

/**
 * One page of a PPT courseware group, read from the group's index zip. position holds where the
 * page lies in its detail zip: "start,length".
 */
public class PptItem {
    public int ownerId;
    public int itemId;
    public String name;
    public String identify;
    public String signIdf;
    /**
     * Reassigning position later does not refresh ranges; build a new PptItem to keep the two in
     * step.
     */
    public String position;
    public String zipUrl;
    public String baseUrl;
    public String thumbImg;
    public int sublibId;
    /** 1 when the page may be drawn on. */
    public int drawStatus;
    public int flowerAward;
    /** The page's audios as a JSON array. */
    public String audio;
    /** The page's videos as a JSON array. */
    public String video;
    /** position as numbers. Not stored. */
    public int[] ranges;

    /**
     * PptItemDaoImpl also uses this constructor to rebuild rows, so every loaded page gets ranges
     * recomputed from its stored position.
     */
    public PptItem(int ownerId, int itemId, String name, String identify, String signIdf, String position, String zipUrl,
                   String baseUrl, String thumbImg, int sublibId, int drawStatus, int flowerAward, String audio, String video) {
        this.ownerId = ownerId;
        this.itemId = itemId;
        this.name = name;
        this.identify = identify;
        this.signIdf = signIdf;
        this.position = position;
        this.zipUrl = zipUrl;
        this.baseUrl = baseUrl;
        this.thumbImg = thumbImg;
        this.sublibId = sublibId;
        this.drawStatus = drawStatus;
        this.flowerAward = flowerAward;
        this.audio = audio;
        this.video = video;
        // Runs last, after position is set; whatever parseRanges does with a null or malformed
        // position happens here, inside the constructor.
        this.ranges = CourseCardItem.parseRanges(position);
    }
}
