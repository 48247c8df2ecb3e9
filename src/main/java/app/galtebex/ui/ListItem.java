package app.galtebex.ui;

/**
 * A stored list entry known by its row id.
 */
public interface ListItem {

    long getId();
}
