/*
 * Holds a name and a score; the constructor keeps only those two of its five arguments.
 */
package unnamed;

public final class ScoreEntry {
   private String name;
   private int score;

   public ScoreEntry(String tag, String name, int score, String note, String extra) {
      this.name = name;
      this.score = score;
   }

   public final String getName() {
      return this.name;
   }

   public final int getScore() {
      return this.score;
   }
}
