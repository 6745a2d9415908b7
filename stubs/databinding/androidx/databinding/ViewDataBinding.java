// Small working replacement of the data-binding runtime (androidx.databinding): the base of the binding classes,
// with the members the app and its binding classes call. Java, so that Kotlin callers may use both
// binding.root / binding.lifecycleOwner = owner and getRoot() / setLifecycleOwner(owner), as with the library.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import androidx.lifecycle.LifecycleOwner;

public abstract class ViewDataBinding {
    private final View root;
    private LifecycleOwner lifecycleOwner;
    private boolean rebindPosted;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Sets the layout variable with the given BR id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Writes the variables into the views now. */
    public void executePendingBindings() {
        rebindPosted = false;
        executeBindings();
    }

    /** Writes the variables into the views; the binding classes override it. */
    protected void executeBindings() {
    }

    /** Rebinds all views on the main thread's next turn. */
    public void invalidateAll() {
        requestRebind();
    }

    /** Called by the binding classes when a variable changes: rebinds on the main thread's next turn. */
    protected void requestRebind() {
        if (rebindPosted) return;
        rebindPosted = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rebindPosted) executePendingBindings();
        });
    }
}
