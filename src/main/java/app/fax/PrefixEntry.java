/*
 * Pairs a match prefix with the PrefixRule that parseNumber returns for it.
 */
package app.fax;

import com.gartaza.faxlib.Api.PrefixRule;

public class PrefixEntry {
    String prefix;
    PrefixRule info;
    public PrefixEntry(String prefix, PrefixRule info) {
        this.prefix = prefix;
        this.info = info;
    }
}
