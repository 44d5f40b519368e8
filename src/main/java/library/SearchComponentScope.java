package library;

/** A search component of the app (search_component entries) with its name config. */
public class SearchComponentScope {
    public int componentId;
    public String componentIdentify;
    public String componentName;
    public String componentComment;
    public String componentPlaceholder;
    public int componentType;
    public int searchType;
    public String searchScope;
    public String searchConfig;
    public long createTime;
    public long updateTime;
    public int libraryId;
    public int companyId;
    public int channelId;
    public int groupId;
    public int groupOrder;
    public String channelCoverUrl;
    public String name;
    public String desc;
    public String content;
    public String tag;

    public SearchComponentScope(int componentId, String componentIdentify, String componentName, String componentComment, String componentPlaceholder, int componentType, int searchType, String searchScope, String searchConfig, long createTime, long updateTime, int libraryId, int companyId, int channelId, int groupId, int groupOrder, String channelCoverUrl, String name, String desc, String content, String tag) {
        this.componentId = componentId;
        this.componentIdentify = componentIdentify;
        this.componentName = componentName;
        this.componentComment = componentComment;
        this.componentPlaceholder = componentPlaceholder;
        this.componentType = componentType;
        this.searchType = searchType;
        this.searchScope = searchScope;
        this.searchConfig = searchConfig;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.libraryId = libraryId;
        this.companyId = companyId;
        this.channelId = channelId;
        this.groupId = groupId;
        this.groupOrder = groupOrder;
        this.channelCoverUrl = channelCoverUrl;
        this.name = name;
        this.desc = desc;
        this.content = content;
        this.tag = tag;
    }
}
