/*
 * Builds a comma-separated label for a favourite's entries, using each member's name or else its
 * internationally formatted fax number.
 */
package app.fax;

import app.fax3.Favourite;
import app.fax3.GroupMember;

public class RecipientListFormatter {

    public static String formatRecipients(Favourite fav)
    {
        StringBuffer builder = new StringBuffer();
        if (fav.getEntries().size() > 0)
        {
            for(GroupMember i: fav.getEntries()) {
                String formattedPhoneNumber = PhoneNumbers.formatInternational(i.fax);
                if (i.name != null && !i.name.equals(""))
                    builder.append(i.name);
                else
                    builder.append(formattedPhoneNumber);
                builder.append(",");
            }
            // Drops the trailing comma. The size check keeps an empty list from reaching this
            // line, so it returns "".
            builder.setLength(builder.length() - 1);
        }

        return builder.toString();
    }
}
