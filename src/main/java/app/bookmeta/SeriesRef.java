/*
 * Pairs a series with a count, a label and a rank.
 */
package app.bookmeta;

import java.io.Serializable;

public class SeriesRef implements Serializable {
    public Series series;
    public int count;
    public String label;
    public int rank;

    public SeriesRef(Series series, int count, String label, int rank){
        this.rank = rank;
        this.series = series;
        this.count = count;
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SeriesRef that = (SeriesRef) o;
        // rank is neither compared nor hashed, so refs that differ only in rank are equal. The
        // series comparison goes through Series.equals and its nineteen fields.
        if (count != that.count) return false;
        if (series != null ? !series.equals(that.series) : that.series != null) return false;
        return label != null ? label.equals(that.label) : that.label == null;
    }

    @Override
    public int hashCode() {
        int result = series != null ? series.hashCode() : 0;
        result = 31 * result + count;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }
}
