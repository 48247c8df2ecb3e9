/*
 * Lazily caches the wrapped provider's result and returns that same object, null included, on
 * later calls. Reads go through a volatile field without locking. Only callers that find no value
 * yet synchronize, and the wrapped provider is dropped once a value is stored. of avoids wrapping
 * twice, and checkReentrant rejects a nested call that produced a different object.
 */
package scoped;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class CachingProvider<T> implements Provider<T> {

    /**
     * Sentinel meaning "not yet computed", distinct from every real value including null.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider<T> provider;

    private volatile Object instance = UNINITIALIZED;

    private CachingProvider(Provider<T> provider) {
        this.provider = provider;
    }

    public static <P extends Provider<T>, T> Provider<T> of(P provider) {

        Preconditions.checkNotNull(provider);

        if (provider instanceof CachingProvider) {
            return provider;
        }

        return new CachingProvider<>(provider);
    }

    public static Object checkReentrant(Object instance, Object provided) {
        if (instance != UNINITIALIZED && instance != provided) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + instance + " & " + provided + ". This is likely "
                    + "due to a circular dependency.");
        }
        return provided;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {

        Object t = this.instance;
        if (t == UNINITIALIZED) {
            // double-checked initialization; the wrapped provider is released afterwards
            synchronized(this) {
                t = this.instance;
                if (t == UNINITIALIZED) {
                    t = provider.get();

                    // If a recursive get already stored a value, checkReentrant demands this
                    // result be that same object.
                    this.instance = checkReentrant(this.instance, t);
                    provider = null;
                }
            }
        }

        return (T) t;
    }
}
