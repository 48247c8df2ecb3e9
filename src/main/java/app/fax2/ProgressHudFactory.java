/*
 * Creates progress HUD objects with the same spin-indeterminate style and settings; the message
 * variant differs only by one extra call that passes the text. Each call returns a new instance.
 */
package app.fax2;

import android.content.Context;

import com.kaopiz.kprogresshud.f_2;

public class ProgressHudFactory {

	public static f_2 createHud(Context context) {
		f_2 hud = f_2
				.h(context)
				.q(f_2.d_2.SPIN_INDETERMINATE)
				.m(false)
				.l(2).o(0.5f);
		return hud;
	}

	public static f_2 createHudWithMessage(
			Context context,
			String message
	) {
		f_2 hud = f_2
				.h(context)
				.q(f_2.d_2.SPIN_INDETERMINATE)
				.p(message)
				.m(false)
				.l(2).o(0.5f);
		return hud;
	}
}
