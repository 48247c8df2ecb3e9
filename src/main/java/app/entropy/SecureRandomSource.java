package app.entropy;

import org.bouncycastle.crypto.CipherParameters;

import java.security.SecureRandom;

public class SecureRandomSource implements CipherParameters {

    public CipherParameters getSource() {
        throw null;
    }

    public SecureRandom getRandom() {
        throw null;
    }

}
