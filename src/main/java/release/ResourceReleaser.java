/*
 * Declares two calls with no arguments or results for implementers to fill in: run and release.
 */
package release;

/**
 * Something a service runs and then releases when it is destroyed (SystemService's cleanup).
 */
public interface ResourceReleaser {
    void run();

    void release();
}
