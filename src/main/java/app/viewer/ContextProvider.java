package app.viewer;

import android.content.Context;

/** Gives the PDF engine the application's context. */
public interface ContextProvider {
	Context getContext();
}
