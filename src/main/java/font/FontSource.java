package font;

/**
 * Represents a source of fonts and icon characters.
 */
public interface FontSource {
    /**
     * @return the icon character of this icon source.
     */
    public char getIconChar();

    /**
     * @return the provider of the typeface this icon character belongs to.
     */
    public TypefaceProvider getTypefaceProvider();
}
