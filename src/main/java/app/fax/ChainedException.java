/*
 * Checked exception that carries a message and, optionally, another Exception kept in its own
 * field rather than as the standard cause.
 */
package app.fax;

public class ChainedException extends Exception {
	public Exception getInnerException() {
		return innerException;
	}

	Exception innerException = null;

	public ChainedException(String detailMessage, Exception innerException) {
		super(detailMessage);
		this.innerException = innerException;
	}

	public ChainedException(String detailMessage) {
		super(detailMessage);
	}

}
