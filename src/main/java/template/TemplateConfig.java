/*
 * A serializable value holder for one template; the constructor copies its arguments as given, and
 * three checks classify it by templateType.
 */
package template;

/** A section template of a course sidebar (course_temple_*), saved with the course. */
public class TemplateConfig implements java.io.Serializable {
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

    // course_temple_type: 1 the lesson menu, 2 the test section, 3 the exam section.
    public boolean isValid() {
        // True only for type 1, so test templates, exam templates and any other type all count as
        // not valid.
        return templateType == 1;
    }

    public boolean isTest() {
        return templateType == 2;
    }

    public boolean isExam() {
        return templateType == 3;
    }
}
