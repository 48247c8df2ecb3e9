/*
 * Checked exception that carries a numeric error code along with its message.
 */
package app.fax;

public class ErrorCodeException extends Exception {
    int code;
    public ErrorCodeException(String errorMessage, int errorCode)
    {
        super(errorMessage);
        code = errorCode;
    }
    public int getCode() {
        return code;
    }

}
