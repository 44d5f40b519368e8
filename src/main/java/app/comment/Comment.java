package app.comment;

/**
 * One comment of a comment page (app.model3.ListState); nothing reads its fields yet.
 */
public class Comment {
}
