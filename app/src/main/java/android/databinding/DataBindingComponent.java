package android.databinding;

/**
 * What the data-binding compiler generates when no instance binding adapters exist: an empty
 * component interface that the bindings and DataBindingUtil pass around.
 */
public interface DataBindingComponent {
}
