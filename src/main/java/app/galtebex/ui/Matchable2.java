package app.galtebex.ui;

/**
 * generic filter based on the string match;
 */
public interface Matchable2 {

    /**
     * if the user input match or not;
     */
    public abstract boolean matches(String match);
}
