/*
 * Describes one channel for display: its identity, type, layout and display-style codes, its
 * series, component and group lists, and the file names used to build image URLs. Small predicates
 * turn the numeric codes in type, viewMode, displayStyle and accessLevel into yes/no answers. The
 * URL getters join the application's configured base URL with folder, channelDir and a file name.
 * Equality and hashing use only a core subset of the fields, and the natural ordering puts the
 * highest order value first.
 */
package app.bookmeta;

import com.bravano.vvportal.BaseApplication;

import java.io.Serializable;
import java.util.List;

import app.model.BookAd;
import app.model.GroupRecord;

/**
 * The class implements raw Comparable, so compareTo casts its argument and throws
 * ClassCastException if a non-Channel object is compared with it.
 */
public class Channel implements Serializable, Comparable {
    public int channelId;
    public int type;
    public String title;
    public int sortWeight;
    public int order;
    public int version;
    public String channelDir;
    public String summary;
    public int revision;
    public List<Series> seriesList;
    public int groupOrder;
    public List<String> tagNames;
    public String shareUrl;
    public String bannerUrl;
    public String description;
    /**
     * The constructor leaves parent null.
     */
    public Channel parent;

    public int viewMode;
    public int state;
    public String folder;
    public String name;
    public int priority;
    public int level;
    public int sortKey;
    public int updatedAt;
    public int createdAt;
    public int itemCount;
    public int flags;
    public String intro;
    public int extra;
    public int scale;
    public int pageNumber;
    public List<CartItem> components;
    public int groupType;
    public int groupCount;
    public int componentType;
    public int subscriptionType;
    public int pageCount;
    public String groupTitle;
    public List<GroupRecord> groupList;
    public List<BookAd> componentList;
    public int extraFlag;
    public ParsedRecord theme;
    /** The identifier of the channel database the channel was read from (ChannelDao). */
    public String searchIdentifier;
    public String coverFileName;
    public String thumbFileName;
    public int downloadState;
    public int cacheState;
    public int accessLevel;
    public List<String> labels;
    public String subtitle;
    public int rank;
    public List<String> keywords;
    public List<String> aliases;
    public String note;
    public int displayStyle;
    /** The micro-library file name the channel's goods (group) pictures sit under, and the pictures' corner radius (px) in grid layout. */
    public String shortName;
    public float cornerRadius;

    /**
     * Every argument is stored into its field by reference; the lists are not copied. shortName,
     * cornerRadius, searchIdentifier and parent are not among the parameters, so they keep their
     * defaults of null or 0.
     */
    public Channel(int channelId, int state, String folder, String name, int type, String title, int sortWeight,
                   int version, int order, String summary, String channelDir, int flags, int priority, int level,
                   int sortKey, int itemCount, int extra, int pageNumber, String intro, int scale,
                   int updatedAt, int createdAt, List<Series> seriesList, List<CartItem> components,
                   int groupType, int groupCount, int componentType, int subscriptionType, int pageCount,
                   String groupTitle, List<GroupRecord> groupList, List<BookAd> componentList, int extraFlag, int revision, List<String> tagNames, ParsedRecord theme, int displayStyle, int groupOrder, String coverFileName, String thumbFileName, int accessLevel, int downloadState, int cacheState, int viewMode, List<String> keywords, String subtitle, String shareUrl, String bannerUrl, int rank, String note, List<String> aliases, List<String> labels) {
        this.keywords = keywords;
        this.labels = labels;
        this.viewMode = viewMode;
        this.downloadState = downloadState;
        this.cacheState = cacheState;
        this.accessLevel = accessLevel;
        this.groupOrder = groupOrder;
        this.coverFileName = coverFileName;
        this.thumbFileName = thumbFileName;
        this.displayStyle = displayStyle;
        this.theme = theme;
        this.channelId = channelId;
        this.state = state;
        this.folder = folder;
        this.name = name;
        this.type = type;
        this.title = title;
        this.order = order;
        this.flags = flags;
        this.priority = priority;
        this.summary = summary;
        this.intro = intro;
        this.version = version;
        this.level = level;
        this.sortWeight = sortWeight;
        this.revision = revision;
        this.sortKey = sortKey;
        this.itemCount = itemCount;
        this.extra = extra;
        this.channelDir = channelDir;
        this.pageNumber = pageNumber;
        this.scale = scale;
        this.updatedAt = updatedAt;
        this.seriesList = seriesList;
        this.components = components;
        this.createdAt = createdAt;
        this.groupType = groupType;
        this.groupCount = groupCount;
        this.componentType = componentType;
        this.subscriptionType = subscriptionType;
        this.pageCount = pageCount;
        this.groupTitle = groupTitle;
        this.groupList = groupList;
        this.componentList = componentList;
        this.extraFlag = extraFlag;
        this.tagNames = tagNames;
        this.subtitle = subtitle;
        this.shareUrl = shareUrl;
        this.bannerUrl = bannerUrl;
        this.rank = rank;
        this.note = note;
        this.aliases = aliases;
    }

    /**
     * Builds baseUrl + "/files/" + folder + "/image/channel/" + channelDir + "/" + coverFileName.
     * For example, folder "abc", channelDir "d1" and coverFileName "c.png" give
     * baseUrl/files/abc/image/channel/d1/c.png. A null part is joined as the text "null", and
     * BaseApplication.instance must already be set.
     */
    public String getCoverUrl() {
        return BaseApplication.instance.appConfig.baseUrl + "/files/" + folder + "/image/channel/" + channelDir + "/" + coverFileName;
    }

    /**
     * Builds the same path as getCoverUrl, but ends with thumbFileName.
     */
    public String getThumbUrl() {
        return BaseApplication.instance.appConfig.baseUrl + "/files/" + folder + "/image/channel/" + channelDir + "/" + thumbFileName;
    }

    public boolean isPaidAccess() {
        // accessLevel 2 is the only value treated as paid.
        return accessLevel == 2;
    }

    public boolean isPlayableType() {
        // Matches types 2, 3, 11 and 12, and each of these also passes isSupportedType.
        return type == 2 || type == 3 || type == 11 || type == 12;
    }

    public boolean isSupportedType() {
        // Exactly eight types pass: 1, 2, 3, 11, 12, 41, 38 and 39. Any other value returns false,
        // including 13, which isNewsChannel checks for.
        return type == 1 || type == 2 || type == 3
                || type == 11 || type == 12
                || type == 41
                || type == 38
                || type == 39;
    }

    /** Channels of types 1 to 3 keep a series' stored book ids when a reply brings none. */
    public boolean skipEmptyBookIds() {
        return type == 1 || type == 2 || type == 3;
    }

    /** Type 13 is the news channel. */
    public boolean isNewsChannel() {
        return type == 13;
    }

    public boolean isGridLayout() {
        // viewMode 2 is the only value that selects the grid layout.
        return viewMode == 2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact same runtime class is required, so an instance of a subclass never equals a
        // plain Channel.
        if (o == null || getClass() != o.getClass()) return false;

        Channel channel = (Channel) o;

        // Equality uses channelId, type, sortWeight, order, version, revision, title, channelDir,
        // summary and seriesList. Every other field, such as groupList, displayStyle or
        // accessLevel, is ignored. The seriesList comparison depends on Series.equals for each
        // element.
        if (channelId != channel.channelId) return false;
        if (type != channel.type) return false;
        if (sortWeight != channel.sortWeight) return false;
        if (order != channel.order) return false;
        if (version != channel.version) return false;
        if (revision != channel.revision) return false;
        if (title != null ? !title.equals(channel.title) : channel.title != null) return false;
        if (channelDir != null ? !channelDir.equals(channel.channelDir) : channel.channelDir != null)
            return false;
        if (summary != null ? !summary.equals(channel.summary) : channel.summary != null)
            return false;
        return seriesList != null ? seriesList.equals(channel.seriesList) : channel.seriesList == null;

    }

    @Override
    public int hashCode() {
        // Mixes exactly the ten fields that equals compares, in a different order, so equal
        // channels produce equal hashes.
        int result = channelId;
        result = 31 * result + type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + sortWeight;
        result = 31 * result + order;
        result = 31 * result + version;
        result = 31 * result + (channelDir != null ? channelDir.hashCode() : 0);
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + revision;
        result = 31 * result + (seriesList != null ? seriesList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints only id, type, order and the three lists; each list prints through its elements'
        // toString.
        return "Channel{" +
                "id=" + channelId +
                ", type=" + type +
                ", order=" + order +
                ", groupList=" + groupList +
                ", componentList=" + componentList +
                ", seriesList=" + seriesList +
                '}';
    }

    // descending by order
    @Override
    public int compareTo(Object another) {
        // Subtracting and negating gives descending order. For example, order 5 against order 2
        // gives res 3 and returns -3, so the channel with order 5 sorts first.
        Channel o = (Channel) another;
        int res = order - o.order;
        return -res;
    }

    public boolean isRowStyle() {
        // displayStyle 3 means row, 1 card, 2 tile and 4 banner; any other value matches none of
        // the four style checks.
        return displayStyle == 3;
    }

    public boolean isCardStyle() {
        return displayStyle == 1;
    }

    public boolean isTileStyle() {
        return displayStyle == 2;
    }

    public boolean isBannerStyle() { return displayStyle == 4; }
}
