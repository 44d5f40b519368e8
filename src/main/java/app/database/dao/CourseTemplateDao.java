/*
 * Declares the batch store of course templates; CourseTemplateDaoImpl writes them.
 */
package app.database.dao;

import java.util.List;

import app.bookmeta.CourseTemplate;

/**
 * Course expand templates, keyed by template id.
 */
public interface CourseTemplateDao {

    void insertAll(List<CourseTemplate> templates);
}
