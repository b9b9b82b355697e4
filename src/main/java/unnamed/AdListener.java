package unnamed;

import java.util.Vector;

/**
 * Receives the result of an AdLoader request.
 */
public interface AdListener {
   void adsReceived(Vector ads);

   void adsReceivedError(int error);
}
