/*
 * Logging contract of twenty-three methods, logLevelA through logLevelW, each taking a tag plus a
 * variable argument list; the shown code attaches no meaning to the letters. NoOpLogger implements
 * all of them with empty bodies.
 */
package player.listener;

public interface Logger {
    /**
     * Callers may pass any number of args, including none, in which case args is an empty array.
     */
    void logLevelA(String tag, Object... args);

    void logLevelB(String tag, Object... args);

    void logLevelC(String tag, Object... args);

    void logLevelD(String tag, Object... args);

    void logLevelE(String tag, Object... args);

    void logLevelF(String tag, Object... args);

    void logLevelG(String tag, Object... args);

    void logLevelH(String tag, Object... args);

    void logLevelI(String tag, Object... args);

    void logLevelJ(String tag, Object... args);

    void logLevelK(String tag, Object... args);

    void logLevelL(String tag, Object... args);

    void logLevelM(String tag, Object... args);

    void logLevelN(String tag, Object... args);

    void logLevelO(String tag, Object... args);

    void logLevelP(String tag, Object... args);

    void logLevelQ(String tag, Object... args);

    void logLevelR(String tag, Object... args);

    void logLevelS(String tag, Object... args);

    void logLevelT(String tag, Object... args);

    void logLevelU(String tag, Object... args);

    void logLevelV(String tag, Object... args);

    void logLevelW(String tag, Object... args);
}
