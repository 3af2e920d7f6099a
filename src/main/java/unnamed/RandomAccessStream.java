package unnamed;

/**
 * Random-access byte stream over a source of known length; every operation, including close and
 * flush, may throw BaseException.
 */
public interface RandomAccessStream {

    /**
     * 读取数据
     *
     * @param dst         从dstOffset开始非阻塞写入length个字节的数据
     * @param srcOffset   dst中的偏移
     * @param destOffset  读取长度
     *                    <p>
     *                    返回读取的数据长度，读到结尾是返回-1
     */
    int read(byte[] dst, long srcOffset, int destOffset) throws BaseException;

    /**
     * 获取长度
     */
    long length() throws BaseException;

    /**
     * 写入缓存数据
     *
     * @param src       数据
     * @param dstOffset src长度
     */
    void write(byte[] src, final int dstOffset) throws BaseException;

    /**
     * 刷新缓存数据，如果有缓存要保存到硬盘
     */
    void flush() throws BaseException;

    /**
     * 关闭资源
     */
    void close() throws BaseException;

    boolean isReady();
}
