package app.fax2;

/**
 * Single literal constant. Nothing in this class derives or checks it.
 */
public final class ExtraIds {
    public static final int extraIdA = 0x7f070059;
}
