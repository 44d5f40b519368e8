/*
 * Logger implementation whose twenty-three methods all have empty bodies, so it can stand wherever
 * a Logger is required and discards every call. It holds no state and reads neither the tag nor
 * the arguments, so null values pass through without effect.
 */
package player.listener;

public class NoOpLogger implements Logger {
    /**
     * Each override below is empty in the same way; none forwards, stores or formats anything.
     */
    @Override
    public void logLevelA(String tag, Object... args) {
    }

    @Override
    public void logLevelB(String tag, Object... args) {
    }

    @Override
    public void logLevelC(String tag, Object... args) {
    }

    @Override
    public void logLevelD(String tag, Object... args) {
    }

    @Override
    public void logLevelE(String tag, Object... args) {
    }

    @Override
    public void logLevelF(String tag, Object... args) {
    }

    @Override
    public void logLevelG(String tag, Object... args) {
    }

    @Override
    public void logLevelH(String tag, Object... args) {
    }

    @Override
    public void logLevelI(String tag, Object... args) {
    }

    @Override
    public void logLevelJ(String tag, Object... args) {
    }

    @Override
    public void logLevelK(String tag, Object... args) {
    }

    @Override
    public void logLevelL(String tag, Object... args) {
    }

    @Override
    public void logLevelM(String tag, Object... args) {
    }

    @Override
    public void logLevelN(String tag, Object... args) {
    }

    @Override
    public void logLevelO(String tag, Object... args) {
    }

    @Override
    public void logLevelP(String tag, Object... args) {
    }

    @Override
    public void logLevelQ(String tag, Object... args) {
    }

    @Override
    public void logLevelR(String tag, Object... args) {
    }

    @Override
    public void logLevelS(String tag, Object... args) {
    }

    @Override
    public void logLevelT(String tag, Object... args) {
    }

    @Override
    public void logLevelU(String tag, Object... args) {
    }

    @Override
    public void logLevelV(String tag, Object... args) {
    }

    /**
     * Because this class is concrete, any abstract method added to Logger needs a matching
     * override here or the class will not compile.
     */
    @Override
    public void logLevelW(String tag, Object... args) {
    }
}
