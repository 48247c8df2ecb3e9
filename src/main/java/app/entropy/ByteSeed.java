package app.entropy;

import crypto.EntropySource;

public class ByteSeed implements EntropySource {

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
