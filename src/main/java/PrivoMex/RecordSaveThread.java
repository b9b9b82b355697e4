package PrivoMex;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** A thread which saves a key and its count as a record into a RecordStore. Existing records for the key are
 * deleted first when the key already has a positive count. */
final class RecordSaveThread extends Thread 
{
    private final String key;
    private final int value;
    private final Runnable callback;
    private final RecordStoreManager store;
    
    RecordSaveThread(RecordStoreManager store, String key, int value, Runnable callback) {
        this.store = store;
        this.key = key;
        this.value = value;
        this.callback = callback;
    }
    
    public final void run() {
        // Old records for the key are deleted only when hasPositiveCount is true.
        if (store.hasPositiveCount(key)) {
            try {
                RecordStoreManager.deleteRecordsNamed(store, key);
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
        Integer entry = new Integer(value);
        // The table is updated before the write, so it holds the new value even if the store write
        // fails.
        RecordStoreManager.getCountTable(store).put(key, entry);
        // Same "key;value" form that RecordLoadThread parses.
        String rec = key + ";" + entry.toString();
        try {
            RecordStoreManager.setRecordStore(store, RecordStore.openRecordStore(RecordStoreManager.getStoreName(store), true));
            byte[] bytes = rec.getBytes();
            RecordStoreManager.getRecordStore(store).addRecord(bytes, 0, bytes.length);
            RecordStoreManager.getRecordStore(store).closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        // Runs even when the write failed; a null callback is allowed.
        if (callback != null) 
        {
            callback.run();
        }
    }
}
