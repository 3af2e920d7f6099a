/*
 * Wraps a Toast built by Toast.makeText. The private constructor leaves make as the only way to
 * get an instance, and the other methods pass straight through to that toast.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A system toast that shows a custom view.
 */
public class CustomToast {
    private final Toast toast;

    private CustomToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * duration: 0 short, 1 long, as for Toast.
     */
    public static CustomToast make(Context context, CharSequence text, int duration) {
        return new CustomToast(Toast.makeText(context, text, duration));
    }

    public void setView(View view) {
        // Replaces the text view that makeText built, so call it before show.
        toast.setView(view);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
