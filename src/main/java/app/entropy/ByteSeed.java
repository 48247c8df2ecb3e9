package app.entropy;

import org.bouncycastle.crypto.CipherParameters;

public class ByteSeed implements CipherParameters {

    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public ByteSeed(byte[] ar) {
        this(ar, 0, ar.length);
    }

    public ByteSeed(byte[] ar, int start, int length) {
        this.bytes = new byte[length];
        System.arraycopy(ar, start, this.bytes, 0, length);
    }

}
