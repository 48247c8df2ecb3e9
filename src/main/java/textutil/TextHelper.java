package textutil;

/**
 * Text shaping for the report's table headers.
 */
public class TextHelper {

    /**
     * Returns the text with its first letter in upper case; null gives "".
     */
    public static String format(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
