/*
 * Maps paper names to the fixed k0_2 sizes and picks a default paper name from the device locale.
 */
package app.fax2;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;
import rb.k0_2;

public class PaperSizes {
	static public final k0_2 A4 = new k0_2(210, 297);
	static public final k0_2 LETTER = new k0_2(216, 279);
	static public final k0_2 LEGAL = new k0_2(216, 356);

	public static String getDefaultPaperName(Context context) {
		Configuration configuration = context.getResources().getConfiguration();
		Locale locale = configuration.locale;

		// Only the exact US and Canada locales get letter: en_US gives "letter", while fr_CA or
		// es_US gives "a4".
		if (locale.equals(Locale.US) || locale.equals(Locale.CANADA)) {
			return "letter";
		}
		else
		{
			return "a4";
		}
	}

	public static k0_2 fromName(String name) {
		k0_2 result = A4;

		// Null, empty, "a4" and any unrecognised name all give A4, e.g. "A5" gives A4; matching
		// ignores case, so "LETTER" gives LETTER.
		if (name == null || name.isEmpty()   || name.equalsIgnoreCase("a4")) 
		{
			result = A4;
		}
		 
		 else if (    name.equalsIgnoreCase("letter")    )
		{
			result = LETTER;
		}
		
		else if (   name.equalsIgnoreCase("legal")    )
		{
			result = LEGAL;
		}

		return result;
	}
}
