/*
 * Stores string key/value pairs in one RMS record store, each record holding "#key#value".
 * getValue returns the text after the key marker, or "" if the key is missing or the store fails.
 * setValue rewrites every matching record and appends a new one only when none matched. Each call
 * opens and closes the store itself and shares only the static recordStore field.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PreferenceStore {
   private static String storeName = "moonglabsadsserver";
   private static RecordStore recordStore;

   private PreferenceStore() {
   }

   public static String getValue(String key) {
      String value = "";

      try {
         recordStore = RecordStore.openRecordStore(storeName, true);
         int recordCount = recordStore.getNumRecords();

         // Record IDs 1 through getNumRecords are scanned, and a later match replaces an earlier
         // value, so the last match wins.
         for (int recordId = 1; recordId <= recordCount; ++recordId) {
            String marker = "#" + key + "#";
            byte[] data = recordStore.getRecord(recordId);
            String record = new String(data);
            if (record.indexOf(marker) >= 0) {
               // For key "sound", the record "#sound#on" yields "on".
               value = record.substring(record.indexOf(marker) + marker.length());
            }
         }

         recordStore.closeRecordStore();
         return value;
      } catch (RecordStoreException e) {
         // A store error gives the same result as a missing key.
         return "";
      }
   }

   public static String setValue(String key, String value) {
      String entry = "";

      try {
         recordStore = RecordStore.openRecordStore(storeName, true);
         int recordCount = recordStore.getNumRecords();

         for (int recordId = 1; recordId <= recordCount; ++recordId) {
            String marker = "#" + key + "#";
            byte[] data = recordStore.getRecord(recordId);
            String record = new String(data);
            if (record.indexOf(marker) >= 0) {
               entry = "#" + key + "#" + value;
               recordStore.setRecord(recordId, entry.getBytes(), 0, entry.getBytes().length);
            }
         }

         recordStore.closeRecordStore();
         // entry still holds the initial empty literal only when no record matched, so the pair is
         // then appended as a new record.
         if (entry == "") {
            return addRecord(key, value);
         }

         // The empty string means success; on failure the exception message is returned instead.
         return "";
      } catch (RecordStoreException e) {
         return e.getMessage();
      }
   }

   private static String addRecord(String key, String value) {
      try {
         recordStore = RecordStore.openRecordStore(storeName, true);
         String entry = "#" + key + "#" + value;
         recordStore.addRecord(entry.getBytes(), 0, entry.getBytes().length);
         recordStore.closeRecordStore();
         return "";
      } catch (RecordStoreException e) {
         return e.getMessage();
      }
   }
}
