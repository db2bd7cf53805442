/*
 * Adapts an Okio BufferedSink to the upload library's BodyWriter, passing each write and flush
 * straight to the sink.
 */
package ottx.alqatech.com.ottx.Services;

import java.io.IOException;

import net.gotev.uploadservice.http.BodyWriter;

import okio.BufferedSink;

public class OkHttpBodyWriter extends BodyWriter {

    private BufferedSink mSink;


    protected OkHttpBodyWriter(BufferedSink sink) {
        mSink = sink;
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        mSink.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int count) throws IOException {
        // Writes only the first count bytes of the buffer, starting at offset 0.
        mSink.write(buffer, 0, count);
    }

    @Override
    public void flush() throws IOException {
        mSink.flush();
    }


}
