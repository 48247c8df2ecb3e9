/*
 * A data state that carries a Throwable passed at construction and returns it through
 * getReadException.
 */
package datastore.core;

final class ReadFailureState<T> extends DataState<T> {
    private final Throwable readException;

    public ReadFailureState(Throwable readException) {
        super(null);
        this.readException = readException;
    }

    public final Throwable getReadException() {
        return this.readException;
    }
}
