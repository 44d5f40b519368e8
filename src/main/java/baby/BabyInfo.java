/*
 * Holds one member's baby profile as plain public fields, with predicates that read state from
 * zero values. stage 0 means no profile, sex 0 means unknown gender, and dueDate 0 means not
 * expecting. Only rareDisease sits behind a getter and setter. clone gives a field-by-field copy.
 */
package baby;

/**
 * The member's baby profile (table baby_info, server user_stage/baby_* fields): stage, due date
 * and gestational week, sex, birthday (ms), name, blood type, rare disease and the latest growth
 * record. BaseApplication.instance.babyInfo holds the signed-in member's.
 */
public class BabyInfo implements Cloneable {
    public int userId;
    public int stage;
    public long dueDate;
    public int gestationWeek;
    public int sex;
    public long birthday;
    public String nickname;
    public String bloodType;
    private String rareDisease;
    public BabyRecord record;

    public BabyInfo(int userId, int stage, long dueDate, int gestationWeek, int sex, long birthday,
                    String nickname, String bloodType, String rareDisease, BabyRecord record) {
        this.userId = userId;
        this.stage = stage;
        this.dueDate = dueDate;
        this.gestationWeek = gestationWeek;
        this.sex = sex;
        this.birthday = birthday;
        this.nickname = nickname;
        this.bloodType = bloodType;
        this.rareDisease = rareDisease;
        this.record = record;
    }

    public String getRareDisease() {
        return rareDisease;
    }

    public void setRareDisease(String rareDisease) {
        this.rareDisease = rareDisease;
    }

    /** The member has chosen a stage, so the profile has something to show. */
    public boolean hasData() {
        return stage != 0;
    }

    /** A profile is valid once a stage is chosen (the same test as hasData). */
    public boolean isValid() {
        return hasData();
    }

    /** sex 1 is a boy, 2 a girl; 0 until the baby is born. */
    public boolean hasGender() {
        return sex != 0;
    }

    public boolean isBoy() {
        // Any sex other than 1, including 0, gives false, so check hasGender before reading false
        // as a girl.
        return sex == 1;
    }

    /** A due date is set while the baby is expected. */
    public boolean isExpecting() {
        return dueDate != 0;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares the same BabyRecord.
            // Changing the record's fields through one copy shows in the other; assigning a new
            // record to one copy does not.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable. Wrapping the exception
            // keeps clone free of a checked exception.
            throw new AssertionError(e);
        }
    }
}
