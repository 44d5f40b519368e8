package app.multimedia.playlist;

/**
 * What a course-menu node sits under: a folder node, or the menu itself.
 */
public interface MenuParent {
}
