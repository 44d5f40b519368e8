/*
 * Mutable set of reader display settings (font size and name, line spacing, night mode, top,
 * bottom and left padding, theme id and background image), read and changed through plain getters
 * and setters. The constructor sets font size, line spacing, font name, night mode and background
 * image. Bottom and left padding have no constructor parameter and stay at the Java default of 0.0
 * until their setters run.
 */
package app.course;

public class ReaderStyle {
    // 字体大小
    private int fontSize;
    // 行间距
    private float lineSpacing;
    // 字体
    private String fontName;
    // 夜间模式
    private boolean nightMode;
    // 顶部偏移
    private float paddingTop;
    // 底部偏移
    private float paddingBottom;
    // 左边偏移
    private float paddingLeft;
    // 主题id
    private int theme;
    // 背景图
    private String backgroundImage;

    /**
     * The night argument is stored as nightMode and read back with getNightMode.
     */
    public ReaderStyle(int fontSize, float lineSpacing, String fontName, boolean night, float paddingTop, int theme, String backgroundImage) {
        this.fontSize = fontSize;
        this.lineSpacing = lineSpacing;
        this.fontName = fontName;
        this.nightMode = night;
        this.backgroundImage = backgroundImage;
    }
    /**
     * 获取背景图片
     */
    public String getBackgroundImage() {
        return this.backgroundImage;
    }

    /**
     * 获取是否开启黑夜模式
     */
    public boolean getNightMode() {
        return this.nightMode;
    }

    /**
     * 获取字体
     */
    public String getFontName() {
        return this.fontName;
    }

    /**
     * 获取字体大小
     */
    public int getFontSize() {
        return this.fontSize;
    }

    /**
     * 获取底部偏移
     */
    public float getPaddingBottom() {
        return this.paddingBottom;
    }

    /**
     * 获取左边偏移
     */
    public float getPaddingLeft() {
        return this.paddingLeft;
    }

    /**
     * 获取行间距
     */
    public float getLineSpacing() {
        return this.lineSpacing;
    }

    /**
     * 获取顶部偏移
     */
    public float getPaddingTop() {
        return this.paddingTop;
    }

    /**
     * 获取主题id
     */
    public int getTheme() {
        return this.theme;
    }

    /**
     * 设置夜间模式
     */
    public void setNightMode(boolean night) {
        this.nightMode = night;
    }

    /**
     * 设置字体
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * 设置底部偏移
     */
    public void setPaddingBottom(float padding) {
        this.paddingBottom = padding;
    }

    /**
     * 设置顶部偏移
     */
    public void setPaddingTop(float padding) {
        this.paddingTop = padding;
    }

    /**
     * 设置左边偏移
     */
    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    /**
     * 设置行间距
     */
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * 设置字体大小
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * 设置主题id
     */
    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setIgnoredText(String elementName) {
    }

    public void clear() {
    }
}
