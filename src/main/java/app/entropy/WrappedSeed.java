package app.entropy;

import org.bouncycastle.crypto.CipherParameters;

public class WrappedSeed implements CipherParameters {

    private byte[] bytes;
    private CipherParameters source;

    public byte[] getBytes() {
        return bytes;
    }

    public CipherParameters getSource() {
        return source;
    }

    public WrappedSeed(CipherParameters source, byte[] ar){
        this(source, ar, 0, ar.length);
    }

    public WrappedSeed(CipherParameters source, byte[] ar, int start, int length) {
        this.bytes = new byte[length];
        this.source = source;
        System.arraycopy(ar, start, this.bytes, 0, length);
    }

}
