package iknow.android.utils.callback;

/**
 * Stand-in for the iknow.android.utils library's callback type, which no registry serves.
 */
public interface SingleCallback<T, V> {
    void onSingleCallback(T t, V v);
}
