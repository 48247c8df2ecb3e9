package app.fax2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks the stored fax settings before faxes are created from them. An empty list means they are
 * usable; the fax list shows its settings banner otherwise.
 */
public class SettingsValidator {

    static final List<String> PAGE_SIZES = Arrays.asList("a4", "letter", "legal");

    public static List<String> validate(FaxSettings settings) {
        List<String> errors = new ArrayList<>();
        // PaperSizes.fromName turns an unknown name into A4 without a word, so it is caught here.
        if (!PAGE_SIZES.contains(settings.getPageSize().toLowerCase())) {
            errors.add("Unknown page size: " + settings.getPageSize());
        }
        return errors;
    }
}
