/*
 * A plain value holder: the constructor copies its eight arguments into public mutable fields, and
 * nothing here checks them or builds addresses from them.
 */
package statistic;

/**
 * Where the study statistics go, as the stat config reply (data/getStatConfig) names them: the
 * domain, the sending address and the paths of the material record and study state calls.
 */
public class StatisticRecord {
    public int id;
    /** When the config was fetched, epoch seconds. */
    public long time;
    public String statDomain;
    public String statSd;
    public String insertMaterialRecord;
    public String getMaterialRecord;
    public String studyPosition;
    public String doneStatus;

    /**
     * The arguments follow the field order. The five path arguments are all Strings, so two
     * swapped arguments still compile.
     */
    public StatisticRecord(int id, long time, String statDomain, String statSd, String insertMaterialRecord,
                           String getMaterialRecord, String studyPosition, String doneStatus) {
        this.id = id;
        this.time = time;
        this.statDomain = statDomain;
        this.statSd = statSd;
        this.insertMaterialRecord = insertMaterialRecord;
        this.getMaterialRecord = getMaterialRecord;
        this.studyPosition = studyPosition;
        this.doneStatus = doneStatus;
    }
}
