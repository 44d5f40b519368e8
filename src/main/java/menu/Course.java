/*
 * Public-field holder for a course's identity, lessons, menu trees and display switches. Its small
 * checks read cardDisplay, type and the favourite status.
 */
package menu;

import java.util.List;

/**
 * A course: its book id and type, and its lessons and menu nodes.
 */
public class Course {
    public int id;
    public int type;
    public String name;
    public List<LessonItem> lessons;
    public java.util.ArrayList<MenuNode> nodes;
    /** The menu of the course's test section. */
    public java.util.ArrayList<MenuNode> testNodes;
    /** Lessons with an id up to this one can be played without buying the course. */
    public int freeLimit;
    /** The course's card is shown (course_card_display of the course's "expand"). */
    public int cardDisplay;
    /** Whether the course may be kept as a favourite (the collect-item switch of its "expand"). */
    public FavoriteSetting favoriteSetting = new FavoriteSetting(0);

    /**
     * The no-argument form leaves the lists null, cardDisplay 0 and favoriteSetting at status 0,
     * so isAvailable and favoriteSetting.isEnabled both answer false.
     */
    public Course() {
    }

    /**
     * As the lesson parser builds it before storing it: of its values CourseStore keeps the id,
     * type, name and free limit.
     */
    public Course(int id, int type, String name, String author, String cover, String path, long buyTime, int freeLimit,
                  int lessonCount, long updateTime, List<LessonItem> lessons, java.util.ArrayList<MenuNode> nodes,
                  int cardDisplay, int level, java.util.ArrayList<MenuNode> testNodes, FavoriteSetting favoriteSetting) {
        this.id = id;
        this.type = type;
        this.name = name;
        // cardDisplay keeps its default 0 here, so isAvailable is false for a course built this
        // way until cardDisplay is set.
        this.freeLimit = freeLimit;
    }

    /** The course's card is on (card_display 1). */
    public boolean isAvailable() {
        // Only exactly 1 counts; 0 or 2 both read as off.
        return cardDisplay == 1;
    }

    /** A card course (type 10, as Book.isTypeG): its menu picks units and pages of the course cards. */
    public boolean isNewStyle() {
        // Decided wholly by TypeChecks.isType10 on the stored type.
        return app.bookview.TypeChecks.isType10(type);
    }

    /** A course's favourite switch: status 1 lets the user keep the course. */
    public static class FavoriteSetting {
        public int status;

        public FavoriteSetting(int status) {
            this.status = status;
        }

        public boolean isEnabled() {
            // Same rule as the card: only status 1 enables, while 0, 2 or -1 do not.
            return status == 1;
        }
    }
}
