package app.viewer;

import android.graphics.Bitmap;

/** A document's page count and the thumbnail of its first page. */
public class PdfPageInfo {
	private int pageCount;
	private Bitmap thumbnail;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public Bitmap getBitmap() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
}
