/*
 * A generic callback through which a provided object hands itself to its host.
 */
package base;

/**
 * A host that a provided object binds itself to when it is made (BookApiImpl binds to its BookHost).
 */
public interface ProviderBase<T> {
    void bind(T provided);
}
