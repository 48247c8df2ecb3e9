/*
 * A data state that carries the Throwable given at construction and exposes it through
 * getFinalException.
 */
package datastore.core;

final class FinalFailureState<T> extends DataState<T> {
    private final Throwable finalException;

    public FinalFailureState(Throwable finalException) {
        super(null);
        this.finalException = finalException;
    }

    public final Throwable getFinalException() {
        return this.finalException;
    }
}
