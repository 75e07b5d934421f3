/*
 * A multipart request entity that counts bytes as the HTTP client writes the body. writeRequest
 * wraps the output stream in a counting filter, and every write reports the running total to the
 * listener. The listener here is the nested interface declared below, not
 * frame.http.ProgressListener. Inside this class the simple name resolves to the nested type.
 */
package frame.http;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 表单上传实体, 写出请求正文时报告已写出的字节数
 */
public class ProgressMultipartEntity extends MultipartRequestEntity {
    private final ProgressListener listener;

    public ProgressMultipartEntity(Part[] parts, HttpMethodParams params, ProgressListener listener) {
        super(parts, params);
        this.listener = listener;
    }

    @Override
    public void writeRequest(OutputStream out) throws IOException {
        // The counter is created per writeRequest call, so each write of the body counts from
        // zero.
        super.writeRequest(new CountingOutputStream(out, listener));
    }

    public interface ProgressListener {
        void onProgress(long transferred);
    }

    static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // This forwards the whole range in one call. The default FilterOutputStream version
            // would loop through write(int), which is slower and, being overridden, would count
            // each byte on its own. The count is updated only after the write succeeds.
            out.write(b, off, len);
            // This is a cumulative total. For example, two 4096-byte writes report 4096 and then
            // 8192.
            transferred += len;
            listener.onProgress(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.onProgress(transferred);
        }
    }
}
