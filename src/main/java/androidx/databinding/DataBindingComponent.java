package androidx.databinding;

/**
 * The data-binding compiler generates this interface in every app that uses data binding; it
 * would list getters for binding adapters that are instance methods. The checked-in *BindingImpl
 * constructors and the databinding runtime refer to it. The app has no instance binding
 * adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
