package storage;

/**
 * Told when the mounted storage changes.
 */
public interface StorageChangeListener {
    void onStorageChanged();
}
