/*
 * Stores string key-value pairs in the record store named by storeName, one record per pair in the
 * form #key#value. Each call opens the store, creating it if absent, then reads or writes and
 * closes it again, so the static recordStore field only holds a handle for the length of one call.
 */
package PrivoMex;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Class to Store, retrieve name-value pairs
 *
 */
public final class PurchaseStore
{
    private static String storeName = "counter";
    private static RecordStore recordStore;

    private PurchaseStore() {
    }
 
    public static String getValue(String key)
    {
        String strKeyValuePair = "";
        try
        { 
            recordStore = RecordStore.openRecordStore(storeName, true ); 
 
            // Record ids 1 to getNumRecords are read; a missing id makes getRecord throw
            // InvalidRecordIDException, a RecordStoreException, and the method returns null.
            for( int i = 1; i <= recordStore.getNumRecords(); i++ )
            {
                String temp = "#"+key+"#";
                byte[] recData = recordStore.getRecord( i );
                String record = new String(recData); 
                if (record.indexOf(temp)>=0)
                {
                    // The value is whatever follows the #key# marker, so #ItemNo3#true yields
                    // true; if several records match, the last one wins.
                    strKeyValuePair = record.substring(record.indexOf(temp)+temp.length());
                }
            }
            recordStore.closeRecordStore();
            return strKeyValuePair;
        }
        catch( RecordStoreException rse )
        {      
            return null;
           
        }
    }
 
    /**
     * Returns an empty string on success and the exception message if the store fails.
     */
    public  static String setValue(String key, String value)
    {
        String strKeyValuePair = "";
        try
        { 
            recordStore = RecordStore.openRecordStore( storeName ,true ); 
            for( int i = 1; i <= recordStore.getNumRecords(); i++ )
            {
                String temp = "#"+key+"#";
                byte[] recData = recordStore.getRecord( i );
                String record = new String(recData); 
                if (record.indexOf(temp)>=0) 
                {
                    strKeyValuePair = "#"+key+"#"+value;
                    // Every record containing the marker is rewritten with the new pair.
                    recordStore.setRecord(i, strKeyValuePair.getBytes(), 0, strKeyValuePair.getBytes().length);
                }
            }
            recordStore.closeRecordStore();
            
            // no record for the key was updated, so add a new one
            if (strKeyValuePair == "")
                return addValue( key, value);
            return "";
             
        } 
        catch( RecordStoreException e )
        { 
            return e.getMessage();
        }
    }
 
    private static String addValue(String key, String value)
    {
        try
        { 
            recordStore = RecordStore.openRecordStore( storeName, true ); 
            String strData = "#"+key+"#"+value;
            recordStore.addRecord( strData.getBytes(),0,strData.getBytes().length );  
            recordStore.closeRecordStore();
             
            return "";

        }
        catch( RecordStoreException e )
        {
            return e.getMessage();
        }
    }
}
