package app.dialog;

/**
 * One row of an icon list: a drawable, a label, an optional subtitle and a tint colour (-1 for
 * none).
 */
public class IconItem {
    private final int icon;
    private final String label;
    private final String subtitle;
    private final int tintColor;

    public IconItem(int icon, String label, String subtitle, int tintColor) {
        this.icon = icon;
        this.label = label;
        this.subtitle = subtitle;
        this.tintColor = tintColor;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public boolean hasSubtitle() {
        return subtitle != null && !subtitle.isEmpty();
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTintColor() {
        return tintColor;
    }
}
