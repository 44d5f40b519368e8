/*
 * Holds two grade lookups: a fixed mapping from code ranges to stage names, and a name search over
 * the list last passed to setGroups.
 */
package grade;

import java.util.ArrayList;
import java.util.List;

import gift.GiftMessage;

/**
 * Grade codes: the school stage a code belongs to (1-6 primary, 7-9 junior middle, 10-12 senior
 * middle school) and the grade names of the last list the server gave (setGroups).
 */
public class GradeUtil {

    /**
     * Starts empty, so getGradeName returns null until setGroups is called.
     */
    private static List<GradeGroup> groups = new ArrayList<>();

    public static void setGroups(List<GradeGroup> gradeGroups) {
        // Stores the reference as given; getGradeName iterates it, so it must not be null.
        groups = gradeGroups;
    }

    /** The stage name of a grade code; null for a code outside the three stages. */
    public static String getGroupNameByCode(int code) {
        // For example, code 8 misses 1-6 and falls in 7-9, giving the junior middle stage; 0 or 13
        // give null.
        if (code >= 1 && code <= 6) {
            return "小学";
        } else if (code >= 7 && code <= 9) {
            return "初中";
        } else if (code >= 10 && code <= 12) {
            return "高中";
        }
        return null;
    }

    /** The name of a grade code in the loaded list; null when the list has no such grade. */
    public static String getGradeName(int code) {
        // A linear search in list order: if a code appears twice, the first match wins.
        for (GradeGroup group : groups) {
            for (GiftMessage item : group.items) {
                if (item.code == code) {
                    return item.name;
                }
            }
        }
        return null;
    }
}
