/*
 * Puts a count badge into the badge layer of a layered icon, reusing the BadgeDrawable already in
 * that layer when there is one and otherwise creating a new one.
 */
package app.fax;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import app.fax2.ViewIds;

public class BadgeHelper {

    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        BadgeDrawable badge;

        Drawable reuse = icon.findDrawableByLayerId(ViewIds.badgeLayer);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setCount(count);
        // mutate keeps the layer change from reaching other drawables that share this icon's
        // constant state.
        icon.mutate();
        icon.setDrawableByLayerId(ViewIds.badgeLayer, badge);
    }

}
