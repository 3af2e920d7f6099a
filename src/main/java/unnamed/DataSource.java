package unnamed;

/**
 * 数据源接口
 * 
 * @param <T> 数据类型
 */
public interface DataSource<T> {
    
    /**
     * 获取数据源
     * @return 返回数据源
     */
    io.reactivex.ObservableSource<T> source();
}
