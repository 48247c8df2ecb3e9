package app.viewer;

/** A value or the exception that stopped the engine from making it. */
public class PdfResult<T> {
	private final T pageInfo;
	private final Exception error;

	public PdfResult(T pageInfo) {
		this.pageInfo = pageInfo;
		this.error = null;
	}

	public PdfResult(Exception error) {
		this.pageInfo = null;
		this.error = error;
	}

	public boolean isSuccess() {
		return error == null;
	}

	public T getPageInfo() {
		return pageInfo;
	}
}
