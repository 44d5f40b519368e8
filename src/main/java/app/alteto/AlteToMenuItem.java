/*
 * Holds one contents entry: its id, nesting level, start and end pages, order, title text, an
 * optional page image, a list of audio tracks and whether it reacts to taps. Several getters
 * differ from their fields: getPosition returns order, getStartPage returns page, getTitle returns
 * value and getGist returns the page image. The two nested types are Serializable too, as
 * serializing an item also writes its image and audio entries.
 */
package app.alteto;

import java.io.Serializable;
import java.util.List;

/**
 * 乐谱模块中目录的实体类
 */
public class AlteToMenuItem implements Serializable {
    private int id;
    private int level;
    private int page;
    private int order;
    private String value;
    private int pageEnd;
    private MenuPageImage pageImage ;
    private List<AlteToAudio> audioList;
    /**
     * Defaults to false, but the constructor always overwrites it; the menu adapter reads it at
     * bind time, so after setClicked the row must be re-bound before a tap behaves differently.
     */
    private boolean clicked = false;

    public AlteToMenuItem(int id, int level, int page, int order, String value, int pageEnd, MenuPageImage pageImage,
         List<AlteToAudio> audioList, boolean clicked) {
        this.id = id;
        this.level = level;
        this.page = page;
        this.order = order;
        this.value = value;
        this.pageEnd = pageEnd;
        this.pageImage = pageImage;
        this.audioList = audioList;
        this.clicked = clicked;
    }

    public List<AlteToAudio> getAudioList() {
        return audioList;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getPosition() {
        return order;
    }

    public int getStartPage() {
        return page;
    }

    public int getEndPage() {
        return pageEnd;
    }

    public MenuPageImage getGist() {
        return pageImage;
    }

    public String getTitle() {
        return value;
    }

    /**
     * Mutable description of one audio track; MusicMenuAdapter shows its audioFile as the row
     * title.
     */
    public static class AlteToAudio implements Serializable {

        public AlteToAudio(String audioName, int audioId, String audioUrl, String audioFile) {
            this.audioName = audioName;
            this.audioId = audioId;
            this.audioUrl = audioUrl;
            this.audioFile = audioFile;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getAudioName() {
            return audioName;
        }

        public String getAudioFile() {
            return audioFile;
        }

        public int getAudioId() {
            return audioId;
        }

        public void setAudioUrl(String audioUrl){
            this.audioUrl = audioUrl;
        }

        public void setAudioName(String audioName){
            this.audioName = audioName;
        }

        public void setAudioFile(String audioFile){
            this.audioFile = audioFile;
        }

        private String audioName;
        private int audioId;
        private String audioUrl;
        private String audioFile;

        public void setAudioId(int audioId){
            this.audioId = audioId;
        }
    }

    /** A contents entry that covers pages: its end page is not before its start page. */
    public boolean isCatalog() {
        // With page 5, a pageEnd of 5 gives true and a pageEnd of 4 gives false.
        return pageEnd >= page;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    /**
     * Only name has a getter; origName can be set and appears in toString but is not otherwise
     * read here.
     */
    public static class MenuPageImage implements Serializable{

        public MenuPageImage(String name, String origName) {
            this.name = name;
            this.origName = origName;
        }
        private String name;
        private String origName;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrigName(String origName) {
            this.origName = origName;
        }

        @Override
        public String toString() {
            return "menuPageimage{" +
                    "name='" + name + '\'' +
                    ", orig_name='" + origName + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Reads audioList.size() directly, so calling it on an item built with a null audio list
        // throws NullPointerException; pageImage, by contrast, may be null.
        return "AlteToToolData{" +
                "menu_id=" + id +
                ", menu_level=" + level +
                ", menu_page=" + page +
                ", menu_order=" + order +
                ", menu_value=" + value +
                ",isMenuClick== "+ clicked +
                ", menu_page_end=" + pageEnd +
                ", menu_page_image=" + ((pageImage == null) ? null : pageImage.toString()) +
                ", menuPageaudioList Size="+ audioList.size() +
                '}';
    }
}
