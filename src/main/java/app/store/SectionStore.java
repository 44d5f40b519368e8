/*
 * Writes a course book's sidebar sections into the reader database. saveSections creates
 * course_section if it is missing, drops the book's old rows and inserts one row per
 * TemplateConfig, field for field.
 */
package app.store;

import android.content.ContentValues;

import java.util.List;

import app.model2.ReaderSession;
import template.TemplateConfig;

/**
 * The sidebar sections (course templates) of a course book in the reader database ("course_section").
 */
public class SectionStore {

    private static final String SCHEMA = "CREATE TABLE IF NOT EXISTS course_section (book_id INTEGER, template_id INTEGER,"
            + " template_name TEXT, template_order INTEGER, template_display INTEGER, template_type INTEGER, template_content TEXT)";

    /** Replaces the book's sections with the given ones. */
    public static void saveSections(ReaderSession rs, int bookId, List<TemplateConfig> sections) {
        // Creating the table here lets the delete run on a database that has never held sections.
        rs.execSql(SCHEMA, new String[0]);
        rs.deleteRows("course_section", "book_id=?", new String[]{String.valueOf(bookId)});
        // Rows go in list order but also carry template_order; an empty list just clears the
        // book's sections.
        for (TemplateConfig t : sections) {
            ContentValues v = new ContentValues();
            v.put("book_id", bookId);
            v.put("template_id", t.templateId);
            v.put("template_name", t.templateName);
            v.put("template_order", t.templateOrder);
            v.put("template_display", t.templateDisplay);
            v.put("template_type", t.templateType);
            v.put("template_content", t.templateContent);
            rs.insertRow("course_section", null, v);
        }
    }
}
