/*
 * Holds one card group's server metadata as public fields and derives two more in the constructor.
 * groupId copies id, and zipUrls splits the comma-joined detail zip names. Both are computed once,
 * so assigning id or detailZip later leaves them unchanged.
 */
package carddata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A card group (card set) of a lesson as the server describes it, stored per group and owner
 * library. Its zips live under baseUrl: the index zip lists the cards, the detail zips hold the
 * card pages, and the header and footer zips wrap every page.
 */
public class CourseCardGroup {
    /** group_id */
    public int id;
    /** group_identify */
    public String groupCode;
    /** library_id: the library the group belongs to. */
    public int ownerId;
    public String name;
    public String description;
    public int online;
    public int deleted;
    public long createTime;
    public long updateTime;
    public int filterType;
    public String coverUrl;
    public String coverPadXUrl;
    public String coverPadYUrl;
    public int companyId;
    public String intro1;
    public String intro2;
    /** sign_idf */
    public String fileName;
    public String indexZipName;
    /** The detail zip names joined with commas. */
    public String detailZip;
    public String headerZipName;
    public String footerZipName;
    /** oss2: the address the zip names are relative to. */
    public String baseUrl;
    /** encrypt_type */
    public int fileVersion;
    /** detailZip split; a card's zip_url is an index into it. Not stored. */
    public List<String> zipUrls;
    /** The group's id as its learn records name it: id. */
    public int groupId;

    public CourseCardGroup(int id, String groupCode, int ownerId, String name, String description, int online, int deleted,
                           long createTime, long updateTime, int filterType, String coverUrl, String coverPadXUrl,
                           String coverPadYUrl, int companyId, String intro1, String intro2, String fileName,
                           String indexZipName, String detailZip, String headerZipName, String footerZipName, String baseUrl,
                           int fileVersion) {
        this.id = id;
        // Set from the same argument as id, so the two are equal until one of them is reassigned.
        this.groupId = id;
        this.groupCode = groupCode;
        this.ownerId = ownerId;
        this.name = name;
        this.description = description;
        this.online = online;
        this.deleted = deleted;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.filterType = filterType;
        this.coverUrl = coverUrl;
        this.coverPadXUrl = coverPadXUrl;
        this.coverPadYUrl = coverPadYUrl;
        this.companyId = companyId;
        this.intro1 = intro1;
        this.intro2 = intro2;
        this.fileName = fileName;
        this.indexZipName = indexZipName;
        this.detailZip = detailZip;
        this.headerZipName = headerZipName;
        this.footerZipName = footerZipName;
        this.baseUrl = baseUrl;
        this.fileVersion = fileVersion;
        // Example: "a.zip,b.zip" gives ["a.zip","b.zip"], so zip_url 1 means b.zip. split keeps
        // spaces and drops trailing empty entries, so "a.zip," gives one entry. Null or empty
        // input yields an empty, growable ArrayList, never null. Arrays.asList is fixed-size and
        // throws UnsupportedOperationException on add or remove.
        this.zipUrls = detailZip == null || detailZip.isEmpty() ? new ArrayList<>() : Arrays.asList(detailZip.split(","));
    }
}
