package app.entropy;

import crypto.EntropySource;

import java.security.SecureRandom;

public class SecureRandomSource implements EntropySource {

    public EntropySource getSource() {
        throw null;
    }

    public SecureRandom getRandom() {
        throw null;
    }

}
