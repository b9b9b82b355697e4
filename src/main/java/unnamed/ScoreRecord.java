package unnamed;

/**
 * One product of the payment catalogue; the id also serves as its title, and the currency is
 * discarded.
 */
public final class ScoreRecord {
   private String id;
   private String price;

   public ScoreRecord(String id, String price, String currency) {
      this.id = id;
      this.price = price;
   }

   public final String getId() {
      return this.id;
   }

   public final String getPrice() {
      return this.price;
   }

   public final String getTitle() {
      return this.id;
   }
}
