package cn.vr.hubbloplayer.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that, after each read, scans the buffer for ',' bytes and
 * zeroes small values (1..0x30) in the bytes following them before the
 * data reaches {@code BitmapFactory.decodeStream}.
 */
public class FixingInputStream extends FilterInputStream {
    protected FixingInputStream(InputStream in) {
        super(in);
    }
    
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int value = super.read(buffer, offset, length);
        for (int i = 6; i < buffer.length - 4; i++) {
            if (buffer[i] == (byte)0x2c) {
                if (buffer[i+2] == 0 && buffer[i+1] > 0 && buffer[i+1] <= 0x30) {
                    buffer[i+1] = 0;
                }
                if (buffer[i+4] == 0 && buffer[i+3] > 0 && buffer[i+3] <= 0x30) {
                    buffer[i+3] = 0;
                }
            }
        }
        return value;
    }
}
