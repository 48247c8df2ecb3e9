package pdf;

import app.viewer.ViewerPlugin;

/** Holds the PDF engine the Application registers at start. */
public final class PdfEngine {
	private static ViewerPlugin instance;

	public static void setInstance(ViewerPlugin plugin) {
		instance = plugin;
	}

	public static ViewerPlugin getInstance() {
		return instance;
	}
}
