package app.entropy;

import crypto.EntropySource;

public class WrappedSeed implements EntropySource {

    private byte[] bytes;
    private EntropySource source;

    public byte[] getBytes() {
        return bytes;
    }

    public EntropySource getSource() {
        return source;
    }

    public WrappedSeed(EntropySource source, byte[] ar){
        this(source, ar, 0, ar.length);
    }

    public WrappedSeed(EntropySource source, byte[] ar, int start, int length) {
        this.bytes = new byte[length];
        this.source = source;
        System.arraycopy(ar, start, this.bytes, 0, length);
    }

}
