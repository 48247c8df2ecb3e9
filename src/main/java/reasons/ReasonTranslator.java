package reasons;

/**
 * Turns a recipient's failure reason, as the fax server reports it, into text for the user.
 */
public interface ReasonTranslator {

    boolean canTranslate(String reason);

    String translate(String reason);
}
