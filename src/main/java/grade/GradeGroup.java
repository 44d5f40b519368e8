/*
 * Groups grade entries under a stage name: each GiftMessage item is one grade, its code the grade
 * code and its name the label; the list is stored as given.
 */
package grade;

import java.util.List;

import gift.GiftMessage;

/** One school stage of the grade picker (ClassGradePickFragment) and the grades in it. */
public class GradeGroup {
    public String groupName;
    public List<GiftMessage> items;

    public GradeGroup(String groupName, List<GiftMessage> items) {
        this.groupName = groupName;
        this.items = items;
    }
}
