package template;

/** A section template of a course sidebar (course_temple_*), saved with the course. */
public class TemplateConfig {
    public int bookId;
    public int templateId;
    public String templateName;
    public int templateOrder;
    public int templateDisplay;
    public int templateType;
    public String templateContent;

    public TemplateConfig(int bookId, int templateId, String templateName, int templateOrder, int templateDisplay, int templateType, String templateContent) {
        this.bookId = bookId;
        this.templateId = templateId;
        this.templateName = templateName;
        this.templateOrder = templateOrder;
        this.templateDisplay = templateDisplay;
        this.templateType = templateType;
        this.templateContent = templateContent;
    }
}
