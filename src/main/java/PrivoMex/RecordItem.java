package PrivoMex;

/* *
 * A wrapper for all objects which need to be persistant
 */
public final class RecordItem {
    /**
     * The key of the object
     */
    public String key;
}
