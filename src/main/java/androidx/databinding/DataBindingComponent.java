package androidx.databinding;

/**
 * Stands for the interface the data binding compiler generates in the app. The app has no
 * instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
