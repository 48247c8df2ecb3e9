package reasons;

import android.content.Context;

import java.util.Locale;

import app.fax.UpgradeManager;

/**
 * Looks a reason up as the string resource "reason_" + the reason in lower case with every run of
 * other characters than letters and digits turned into "_". Reasons without such a resource are
 * not translated.
 */
public class ReasonTranslatorImpl implements ReasonTranslator {

    private int resourceId(String reason) {
        if (reason == null) {
            return 0;
        }
        Context context = UpgradeManager.getInstance().getContext();
        String name = "reason_" + reason.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    @Override
    public boolean canTranslate(String reason) {
        return resourceId(reason) != 0;
    }

    @Override
    public String translate(String reason) {
        return UpgradeManager.getInstance().getString(resourceId(reason));
    }
}
