// Stand-in for the androidx.databinding runtime, written from this project's calls.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;


/** Base of the binding classes: holds the root view and runs bindings right away when asked. */
public abstract class ViewDataBinding {
    /** View tag key for the binding attached to a root view (not an app resource id). */
    static final int BINDING_TAG_KEY = 0xFEDB0001;
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View mRoot;
    private LifecycleOwner mLifecycleOwner;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        // The component and the field count are ignored in this stub, unlike the library, which
        // stores them.
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Only stores the owner; the library also observes the owner's lifecycle to run pending
        // bindings when it starts.
        mLifecycleOwner = lifecycleOwner;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    public void executePendingBindings() {
        // Runs executeBindings on every call, even with nothing pending; the library returns early
        // when hasPendingBindings is false.
        executeBindings();
    }

    /** Bindings are executed at once instead of on the next frame. */
    protected void requestRebind() {
        executePendingBindings();
    }

    protected void setRootTag(View view) {
        view.setTag(BINDING_TAG_KEY, this);
    }

    protected static ViewDataBinding inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        DataBindingComponent component = bindingComponent instanceof DataBindingComponent
                ? (DataBindingComponent) bindingComponent : null;
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, component);
    }

    /**
     * Walks the tree under root. The root goes to slot 0 (unless tagged "binding_N"); any other
     * view goes to slot N when tagged "binding_N", else to viewsWithIds.get(its id) if listed.
     * Included layouts are not handled (every binding here passes null).
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapView(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapView(View view, Object[] bindings, SparseIntArray viewsWithIds,
            boolean isRoot) {
        int index = taggedIndex(view.getTag());
        if (index < 0 && isRoot) {
            index = 0;
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapView(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int taggedIndex(Object tag) {
        if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
            try {
                return Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()));
            } catch (NumberFormatException ignored) {
                return -1;
            }
        }
        return -1;
    }

    /** Describes include tags of a layout; unused here, every binding passes null. */
    public static class IncludedLayouts {
    }
}
