package unnamed;

import android.app.Activity;

/**
 * An activity that lets DelayWork run its deferred work one or two UI loops after resume.
 */
public interface DelayWorkHost {
    Activity getHostActivity();

    /**
     * Whether the work waits a second UI loop.
     */
    boolean isSecondCallRequired();

    void runDelayWork();
}
