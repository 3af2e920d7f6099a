package unnamed;

import android.widget.Toast;

import androidx.annotation.NonNull;

/**
 * Callers always pass a non-null Toast; what is done with it is left to the implementation.
 */
public interface ToastConsumer {
    /**
     * Receives a {@link Toast}
     *
     * @param toast The Toast to process
     */
    public void show(@NonNull final Toast toast);
}
