/*
 * Fills the count table of a RecordStoreManager from its record store on a separate thread, then
 * runs the callback. Each record has the form key;count, and the table maps the key to that count.
 */
package PrivoMex;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** A thread which loads records from a RecordStore. */
final class RecordLoadThread extends Thread 
{
    private final Runnable callback;
    private final RecordStoreManager store;
    RecordLoadThread(RecordStoreManager store, Runnable callback) {
        this.store = store;
        this.callback = callback;
    }
    public final void run() {
        try {
            RecordStoreManager.setRecordStore(store, RecordStore.openRecordStore(RecordStoreManager.getStoreName(store), true));
            RecordEnumeration e = RecordStoreManager.getRecordStore(store).enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                String rec;
                rec = new String(e.nextRecord());
                // For example, level;3 maps level to 3. A record ending in the semicolon is
                // skipped, and a non-numeric count makes Integer.valueOf throw
                // NumberFormatException, which ends the thread without running the callback.
                int semi = rec.indexOf(";");
                if (semi == -1) {
                    /* A record holding only the key counts as value 1. */
                    RecordStoreManager.getCountTable(store).put(rec, new Integer(1));
                } else if (rec.length() > semi+1) {
                    String key = rec.substring(0, semi);
                    String value = rec.substring(semi+1);
                    RecordStoreManager.getCountTable(store).put(key, Integer.valueOf(value));
                }
            }
            RecordStoreManager.getRecordStore(store).closeRecordStore();
            // The callback runs only after every record has been read and the store closed.
            callback.run();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
}
