/*
 * Callback that receives either a batch of score records or a single score entry.
 */
package unnamed;

public interface ScoreListener {
   void onScoreRecords(ScoreRecord[] records);

   void onScoreEntry(ScoreEntry entry);
}
