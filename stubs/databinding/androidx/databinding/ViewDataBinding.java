// Small working replacement of the data-binding runtime (androidx.databinding): the base of the binding classes,
// with the members the app and its binding classes call. Java, so that Kotlin callers may use both
// binding.root / binding.lifecycleOwner = owner and getRoot() / setLifecycleOwner(owner), as with the library.
package androidx.databinding;

import android.view.View;
import androidx.lifecycle.LifecycleOwner;

public abstract class ViewDataBinding {
    private final View root;
    private LifecycleOwner lifecycleOwner;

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
}
