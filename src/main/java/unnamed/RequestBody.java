/*
 * Contract for a request body that writes its content to an output stream and reports its content
 * type and length.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody {

    /**
     * 将数据写入流
     *
     * @param outstream 输出流
     */
    void writeTo(OutputStream outstream) throws IOException;

    /**
     * 设置内容类型
     */
    void setContentType(String contentType);

    /**
     * 获取内容类型
     */
    String getContentType();

    /**
     * 获取内容长度
     */
    long getContentLength();
}
