package PrivoMex;

import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/* *
 * A wrapper for a Record Store containing objects which need to be persistant, and maintains an in-memory table of the data contained.
 * Also maintains an in-memory table for counts.
 */
public final class RecordStoreManager {

    /**
     * The Record Store
     */
    private RecordStore recordStore;
    /**
     * The name of the Record Store
     */
    private String storeName;
    /**
     * The in-memory table for counts
     */
    private Hashtable countTable = new Hashtable();
    /**
     * The in-memory table for records
     */
    private Hashtable items;

    /**
     * Instantiates a new RecordStoreManager
     *
     * @param storeName The name of the record store
     */
    public RecordStoreManager(String storeName) {
        this.recordStore = null;
        this.storeName = storeName;
        items = new Hashtable();
    }

    /**
     * Adds an item to the in-memory table
     *
     * @param item The item to be added
     */
    public final void putItem(RecordItem item) {
        // A new item replaces any stored item with the same key.
        items.put(item.key, item);
    }

    /**
     * Gets an item from the in-memory table
     *
     * @param key The key of the item
     * @return The item
     */
    public final RecordItem getItem(String key) {
        return (RecordItem) items.get(key);
    }

    /**
     * Checks the count of an item in the in-memory count table
     *
     * @param key The key of the item
     * @return Returns true if the count is positive.
     */
    public final boolean hasPositiveCount(String key) {
        Integer intg = (Integer) countTable.get(key);

        // Missing keys and zero or negative counts give false.
        return ((intg != null) && (intg.intValue() > 0));
    }

    /**
     * Gets the count from the in-memory count table
     *
     * @param key The key of the item
     * @return The count, or 0 if there is none.
     */
    public final int getCount(String key) {
        Integer intg = (Integer) countTable.get(key);
        return ((intg != null) ? intg.intValue() : 0);
    }

    /**
     * Sets the recordStore
     *
     * @param rm The recordStoreManager
     * @param rs The recordStore
     */
    static RecordStore setRecordStore(RecordStoreManager rm, RecordStore rs) {
        // Returns the store it was given, so a caller can set and use it in one expression.
        return rm.recordStore = rs;
    }

    /**
     * Gets the name of the recordStore
     *
     * @param rm The recordStoreManager
     * @return The name of the record store
     */
    static String getStoreName(RecordStoreManager rm) {
        return rm.storeName;
    }

    /**
     * Gets the recordStore
     *
     * @param rm The recordStoreManager
     * @return The record store
     */
    static RecordStore getRecordStore(RecordStoreManager rm) {
        return rm.recordStore;
    }

    /**
     * Gets the count table of the recordStore
     *
     * @param rm The recordStoreManager
     * @return The count table of the recordStore
     */
    static Hashtable getCountTable(RecordStoreManager rm) {
        return rm.countTable;
    }

    /**
     * Deletes all records with the given name from the record store
     *
     * @param recordStoreManager The recordStoreManager to delete records from
     * @param name The name of the records to delete
     */
    static void deleteRecordsNamed(RecordStoreManager recordStoreManager, String name) throws RecordStoreException {
        // Opening with create true makes an empty store if none exists, so the loop then finds
        // nothing to delete.
        recordStoreManager.recordStore = RecordStore.openRecordStore(recordStoreManager.storeName, true);

        RecordEnumeration re = recordStoreManager.recordStore.enumerateRecords(null, null, false);

        int recordId;
        String recordName;
        String recordValue;
        int indexPos;

        while (re.hasNextElement()) {
            recordId = re.nextRecordId();
            // Each record is decoded with the platform's default charset, as name;value or as a
            // bare name.
            recordValue = new String(recordStoreManager.recordStore.getRecord(recordId));

            recordName = null;
            indexPos = recordValue.indexOf(";");

            // A record with no ";" is all name.
            if (indexPos == -1) {
                recordName = recordValue;
            } else {
                // Record name is at start
                if (recordValue.length() > indexPos + 1) {
                    recordName = recordValue.substring(0, indexPos);
                }
            }

            // Every matching record is deleted, so duplicates under the same name all go.
            if (recordName != null && recordName.equals(name)) {
                recordStoreManager.recordStore.deleteRecord(recordId);
            }
        }

        // If a call above throws, this close is skipped and the store stays open.
        recordStoreManager.recordStore.closeRecordStore();
    }
}
