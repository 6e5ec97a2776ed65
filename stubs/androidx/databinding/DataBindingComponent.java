// Stand-in for androidx.databinding.DataBindingComponent (the data binding runtime is not served):
// the type of the component handed to bindings; none is used here.
package androidx.databinding;

public interface DataBindingComponent {
}
