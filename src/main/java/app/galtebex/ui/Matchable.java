package app.galtebex.ui;

/**
 * An item of a filterable, draggable list: matched against the filter text and known by a stable
 * item id.
 */
public interface Matchable extends Matchable2 {

    long getItemId();
}
