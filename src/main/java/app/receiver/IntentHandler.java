/*
 * Contract for code that reacts to a received broadcast intent and returns a boolean.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;

public interface IntentHandler {

	/**
	 * 处理广播请求
	 */
	public boolean handle(Context context, Intent intent);
}
