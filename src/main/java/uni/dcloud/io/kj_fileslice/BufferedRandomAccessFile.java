package uni.dcloud.io.kj_fileslice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile that reads and writes through one buffer. getFilePointer is the logical
 * position (where the next read or write of this object goes), not the position of the file
 * underneath.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    private static final int BUFFER_SIZE = 64 * 1024;

    private final byte[] buffer = new byte[BUFFER_SIZE];
    /** File position of buffer[0]. */
    private long bufferStart;
    /** Bytes of the buffer that hold file content. */
    private int bufferLength;
    /** Logical position inside the buffer. */
    private int position;
    /** The buffer holds written bytes not yet in the file. */
    private boolean dirty;

    public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    @Override
    public long getFilePointer() {
        // The file's own pointer can sit elsewhere, because flushes and refills move it.
        return bufferStart + position;
    }

    @Override
    public void seek(long pos) throws IOException {
        // Pending writes are flushed first, so the next read refills from pos.
        moveBufferTo(pos);
    }

    @Override
    public int read(byte[] b) throws IOException {
        if (position >= bufferLength) {
            // Flushing before refilling makes bytes written at this position readable again.
            moveBufferTo(getFilePointer());
            super.seek(bufferStart);
            // super.read gives -1 at end of file, which becomes an empty buffer.
            bufferLength = Math.max(0, super.read(buffer, 0, BUFFER_SIZE));
            if (bufferLength == 0) {
                // A zero-length array returns 0 rather than signalling end of file.
                return b.length == 0 ? 0 : -1;
            }
        }
        // Never reads past the buffer, so a call can return fewer bytes than asked before the end;
        // callers must loop.
        int n = Math.min(b.length, bufferLength - position);
        System.arraycopy(buffer, position, b, 0, n);
        position += n;
        return n;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            // A full buffer is written out and a new one starts at the current position.
            if (position == BUFFER_SIZE) {
                moveBufferTo(getFilePointer());
            }
            int n = Math.min(len, BUFFER_SIZE - position);
            System.arraycopy(b, off, buffer, position, n);
            position += n;
            // Flush writes up to the furthest byte written, together with any unchanged bytes read
            // in before it.
            bufferLength = Math.max(bufferLength, position);
            dirty = true;
            off += n;
            len -= n;
        }
    }

    @Override
    public void close() throws IOException {
        // Buffered writes are lost unless flushed before the file closes.
        flushBuffer();
        super.close();
    }

    /** Writes out what the buffer holds, then starts an empty buffer at pos. */
    private void moveBufferTo(long pos) throws IOException {
        flushBuffer();
        bufferStart = pos;
        bufferLength = 0;
        position = 0;
    }

    private void flushBuffer() throws IOException {
        if (dirty) {
            // super.seek because the file's pointer may have moved since this buffer was filled.
            super.seek(bufferStart);
            super.write(buffer, 0, bufferLength);
            dirty = false;
        }
    }
}
