package unnamed;

/**
 * Work a page queues until its enter animation has ended.
 */
public interface ResumeCallback {
    void onResume();

    /**
     * Called when the page does not queue the work and runs it at once instead.
     */
    default void onCallback() {
        onResume();
    }
}
