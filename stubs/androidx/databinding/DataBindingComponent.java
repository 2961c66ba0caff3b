// Stand-in for the androidx.databinding runtime, written from this project's calls.
package androidx.databinding;

/** Marker for the component handed to bindings; this project defines no binding adapters. */
public interface DataBindingComponent {
}
