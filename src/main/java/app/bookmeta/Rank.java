package app.bookmeta;

import java.io.Serializable;
import java.util.Objects;

public class Rank implements Serializable, Comparable<Rank> {
    public int group;
    public int score;
    public int index;
    public boolean enabled;

    public Rank(int group, int score, int index) {
        this.group = group;
        this.score = score;
        this.index = index;
    }

    // descending by score, then by index
    @Override
    public int compareTo(Rank o) {
        int res = score != o.score ? score - o.score : index - o.index;
        return -res;
    }

    /**
     * Equality and hashCode both leave out enabled, so the two are in step.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Rank rank = (Rank) o;
        return index == rank.index && group == rank.group && score == rank.score;
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, group, score);
    }
}
