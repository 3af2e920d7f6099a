package unnamed;

/**
 * 概念上被观察者持有其可观察的数据
 */

public interface SourceHolder<T> {

    /**
     * 使用者调用该方法获取数据
     *
     * @return Source
     */
    Source<T> source();
}
