/*
 * Joins strings with the separator only between items: ["a","b"] with ", " gives "a, b", and an
 * empty list gives "".
 */
package app.fax;

import java.util.List;

public class ListUtils
{
    public static String joinWithSeparator(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        String loopSeparator = "";

        for (String i : list) {
            sb.append(loopSeparator);
            sb.append(i);
            loopSeparator = separator;
        }
        return sb.toString();
    }
}
