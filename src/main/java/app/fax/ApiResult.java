/*
 * Holds either a value from a successful call or an exception with an enum status, depending on
 * which constructor built it.
 */
package app.fax;

public class ApiResult<T, E extends Enum<E>> {
    private T value;
    private Exception error;
    private E status;

    public ApiResult(T value) {
        this.value = value;
        this.error = null;
        this.status = null;
    }

    public ApiResult(Exception error, E status) {
        this.error = error;
        this.status = status;
    }

    /**
     * Success needs all three checks, so a result built from a null value still reports failure.
     */
    public Boolean isSuccess() {
        return (status == null && error == null && value != null);
    }

    public Exception getError() {
        return error;
    }

    public T getValue() {
        return value;
    }
}
