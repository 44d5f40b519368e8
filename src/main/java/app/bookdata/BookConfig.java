/*
 * A plain holder for one book's file settings, with public fields that the constructor assigns one
 * for one. basePath and the name fields together locate files inside the book's folder. Elsewhere
 * in this code, for example, basePath + "/" + configFileName is resolved against the book's
 * directory to find its config file.
 */
package app.bookdata;

/**
 * The settings a book's view info gives for its files (saved in "book_config"): where the files
 * are, which file holds the book's key, its page mapping and its pages (or EPUB files), how many
 * parts the full and the trial book have, the page size, background music and display options.
 */
public class BookConfig {
    public int bookId;
    public int partCount;
    public int buyPartCount;
    public long fileSize;
    public int pdfWidth;
    public int pdfHeight;
    public int bgm;
    public String bgmStart;
    public String bgmEnd;
    public int bgmLoop;
    public int pageBgmLoop;
    public int bookDisplay;
    public int bookMenuVisible;
    public String fontName;
    /**
     * Folder under the book's directory, joined to configFileName and authKeyName with a "/" to
     * locate those files.
     */
    public String basePath;
    public int bookType;
    public long updateTime;
    public String encryptFileName;
    public String partFileName;
    public String trialKeyName;
    public String configFileName;
    public String authUrl;
    public String authKeyName;
    public int orientation;
    public int typeSetting;
    public int pageShowType;
    public int pptPageShowType;
    public int defaultPage;
    public long downloadTime;
    public int questionFontSize;
    public int pdfDownloadActive;
    public String pdfDownloadUrl;

    /**
     * The 32 parameters are taken positionally in the same order as the fields above. Many
     * neighbours share a type (runs of int and String), so swapping two of them still compiles and
     * silently stores the wrong setting. Any new field must be added to both lists in the same
     * place.
     */
    public BookConfig(int bookId, int partCount, int buyPartCount, long fileSize, int pdfWidth, int pdfHeight, int bgm,
                      String bgmStart, String bgmEnd, int bgmLoop, int pageBgmLoop, int bookDisplay, int bookMenuVisible,
                      String fontName, String basePath, int bookType, long updateTime, String encryptFileName,
                      String partFileName, String trialKeyName, String configFileName, String authUrl, String authKeyName,
                      int orientation, int typeSetting, int pageShowType, int pptPageShowType, int defaultPage,
                      long downloadTime, int questionFontSize, int pdfDownloadActive, String pdfDownloadUrl) {
        this.bookId = bookId;
        this.partCount = partCount;
        this.buyPartCount = buyPartCount;
        this.fileSize = fileSize;
        this.pdfWidth = pdfWidth;
        this.pdfHeight = pdfHeight;
        this.bgm = bgm;
        this.bgmStart = bgmStart;
        this.bgmEnd = bgmEnd;
        this.bgmLoop = bgmLoop;
        this.pageBgmLoop = pageBgmLoop;
        this.bookDisplay = bookDisplay;
        this.bookMenuVisible = bookMenuVisible;
        this.fontName = fontName;
        this.basePath = basePath;
        this.bookType = bookType;
        this.updateTime = updateTime;
        this.encryptFileName = encryptFileName;
        this.partFileName = partFileName;
        this.trialKeyName = trialKeyName;
        this.configFileName = configFileName;
        this.authUrl = authUrl;
        this.authKeyName = authKeyName;
        this.orientation = orientation;
        this.typeSetting = typeSetting;
        this.pageShowType = pageShowType;
        this.pptPageShowType = pptPageShowType;
        this.defaultPage = defaultPage;
        this.downloadTime = downloadTime;
        this.questionFontSize = questionFontSize;
        this.pdfDownloadActive = pdfDownloadActive;
        this.pdfDownloadUrl = pdfDownloadUrl;
    }
}
