/*
 * Splits handling into two steps: handle converts the intent's extras Bundle into a typed T with
 * parseExtras, then returns process's result for it; the name is stored for getName.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class NamedIntentHandler<T> implements IntentHandler {
	String name;
	public NamedIntentHandler(String n) {
		name = n;
	}

	@Override
	public boolean handle(Context context, Intent intent) {
		// Intent.getExtras returns null when the intent carries no extras, so parseExtras must
		// accept null.
		return process(context, parseExtras(intent.getExtras()));
	}

	public String getName() {
		return name;
	}
	
	protected abstract boolean process(Context context, T o);
	protected abstract T parseExtras(Bundle extras);
}
