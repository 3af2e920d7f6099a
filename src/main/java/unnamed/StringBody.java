/*
 * Request body holding a string encoded once at construction in the given charset (UTF-8 when none
 * is given) and written out as raw bytes.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringBody implements RequestBody {

    private String charset = "UTF-8";

    private byte[] bytes;

    private String contentType;

    public StringBody(String body, String charset) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(charset)) {
            this.charset = charset;
        }
        this.bytes = body.getBytes(this.charset);
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        outstream.write(bytes);
        outstream.flush();
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getContentType() {
        if (TextUtils.isEmpty(this.contentType)) {
            // With no content type set, this yields "application/json;charset=UTF-8" for the
            // default charset.
            return "application/json" + ";charset=" + this.charset;
        }
        return this.contentType;
    }

    @Override
    public long getContentLength() {
        // Counts encoded bytes, not characters: "é" counts 2 in UTF-8.
        return bytes.length;
    }
}
