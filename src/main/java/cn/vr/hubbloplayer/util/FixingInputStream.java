package cn.vr.hubbloplayer.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Input stream that, after each read, scans the bytes just read (past the
 * stream's six-byte header) for ',' bytes and zeroes small values (1..0x30)
 * in the bytes following them before the data reaches
 * {@code BitmapFactory.decodeStream}. The last four bytes of a read come again
 * with the next one, so a ',' among them is checked with the bytes after it.
 */
public class FixingInputStream extends FilterInputStream {
    private long position;

    protected FixingInputStream(InputStream in) {
        // The pushback room of 4 matches the four bytes pushed back after each read.
        super(new PushbackInputStream(in, 4));
    }
    
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int value = super.read(buffer, offset, length);
        // The scan starts past stream offset 6 and stops four bytes short of the end, so
        // buffer[i+4] stays inside the bytes just read.
        for (int i = offset + (int) Math.max(0, 6 - position); i < offset + value - 4; i++) {
            if (buffer[i] == (byte)0x2c) {
                if (buffer[i+2] == 0 && buffer[i+1] > 0 && buffer[i+1] <= 0x30) {
                    buffer[i+1] = 0;
                }
                if (buffer[i+4] == 0 && buffer[i+3] > 0 && buffer[i+3] <= 0x30) {
                    buffer[i+3] = 0;
                }
            }
        }
        if (value > 4) {
            ((PushbackInputStream) in).unread(buffer, offset + value - 4, 4);
            value -= 4;
        }
        // position counts only bytes handed to the caller, and -1 at end of stream is never added.
        if (value > 0) position += value;
        return value;
    }
}
