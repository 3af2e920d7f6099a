package unnamed;

/**
 * Keeps a page's state when the page is destroyed, keyed by its class and fragment id.
 */
public interface StateSaver {
    void saveState(Class<?> pageClass, long fid, Object[] args);
}
