package androidx.databinding;

/**
 * The binding component that the data binding compiler would generate; this app's layouts bind no
 * adapters, so it is empty.
 */
public interface DataBindingComponent {
}
