package app.fax2;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;
import rb.PageSizeInfo;
import rb.PdfPageSize;

public class PaperSizes {
	/**
	 * The values match the sheet sizes in millimetres, width first.
	 */
	static public final PageSizeInfo A4 = new PdfPageSize(210, 297);
	static public final PageSizeInfo LETTER = new PdfPageSize(216, 279);
	static public final PageSizeInfo LEGAL = new PdfPageSize(216, 356);

	public static String getDefaultPaperName(Context context) {
		Configuration configuration = context.getResources().getConfiguration();
		Locale locale = configuration.locale;

		// Only en_US and en_CA default to letter; fr_CA or en_GB get a4.
		if (locale.equals(Locale.US) || locale.equals(Locale.CANADA)) {
			return "letter";
		}
		else
		{
			return "a4";
		}
	}

	public static PageSizeInfo fromName(String name) {
		// Null, empty and unknown names all give A4; matching ignores case, so "Letter" gives
		// LETTER.
		PageSizeInfo result = A4;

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
