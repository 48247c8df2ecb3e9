package app.fax;

import java.util.Arrays;

public class CharFilter {

	// hex,char
	//	0x0
	//	0x1
	//	0x2
	//	0x3
	//	0x4
	//	0x5
	//	0x6
	//	0x7
	//	0x8
	//	0x9
	//	0xA
	//	0xB
	//	0xC
	//	0xD
	//	0xE
	//	0xF
	//	0x10
	//	0x11
	//	0x12
	//	0x13
	//	0x14
	//	0x15
	//	0x16
	//	0x17
	//	0x18
	//	0x19
	//	0x1A
	//	0x1B
	//	0x1C
	//	0x1D
	//	0x1E
	//	0x1F
	//	0x22 "
	//	0x2A  *
	//	0x2F  /
	//	0x3A  :
	//	0x3C  <
	//	0x3E  >
	//	0x3F  ?
	//	0x5C  \
	//	0x7C  |

	static final long[] allowedCodePoints = {
			0x0,
			0x1,
			0x2,
			0x3,
			0x4,
			0x5,
			0x6,
			0x7,
			0x8,
			0x9,
			0xA,
			0xB,
			0xC,
			0xD,
			0xE,
			0xF,
			0x10,
			0x11,
			0x12,
			0x13,
			0x14,
			0x15,
			0x16,
			0x17,
			0x18,
			0x19,
			0x1A,
			0x1B,
			0x1C,
			0x1D,
			0x1E,
			0x1F,
			0x22,
			0x2A,
			0x2F,
			0x3A,
			0x3C,
			0x3E,
			0x3F,
			0x5C,
			0x7C
	};

	/**
	 * Walks by code point so that a surrogate pair is looked up and copied as one character.
	 * allowedCodePoints must stay in ascending order for the binary search. A null or empty
	 * replaceStr drops rejected characters instead of replacing them.
	 */
	public static String filterAllowedChars(String str, String replaceStr) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < str.length(); i += Character.charCount(str.codePointAt(i))) {
			int c = str.codePointAt(i);
			char [] chars = Character.toChars(c);
			String ch = new String(chars);
			int r = Arrays.binarySearch(allowedCodePoints, c);
			if (r < 0) {
				builder.append(ch);
			} else {
				if (replaceStr != null && !replaceStr.isEmpty()) {
					builder.append(replaceStr);
				}
			}
		}
		return builder.toString();
	}
}
