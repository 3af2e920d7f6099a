package unnamed;

import android.view.View;

/**
 * The host activity's side of a page: the shared "back to top" button that list pages show while
 * scrolled down and that scrolls the page back up, and a pause call made when a page leaves the
 * screen.
 */
public interface PauseHost {

    /**
     * A page stopped being visible; the host hides what that page had shown.
     */
    void pause();

    void addScrollToTopListener(ScrollToTopListener listener);

    void removeScrollToTopListener(ScrollToTopListener listener);

    void setScrollToTopVisible(boolean visible);

    interface ScrollToTopListener {
        void onScrollToTop(View view);
    }

    interface StateListener {
        void onStateChanged(boolean visible);
    }
}
