/*
 * Runnable that copies the given product ids into StoreManager's static list and looks each one
 * up. For each id it reads price and currency when the lookup succeeds and builds one ScoreRecord.
 * The whole array goes to the store listener in one callback, with the loading flag set only while
 * that callback runs.
 */
package unnamed;

final class ProductLoadTask implements Runnable {

	private final StoreManager storeManager;

	private final String productsIds[];

	ProductLoadTask(StoreManager paramStoreManager, String paramArrayOfString[]) {
		storeManager = paramStoreManager;
		productsIds = paramArrayOfString;
	}

	public final void run() {
		// A null array ends the task with no callback at all.
		if (productsIds == null)
			return;
		// The ids are copied, so later changes to the caller's array do not reach the store's
		// list.
		StoreManager.setProductIds(new String[productsIds.length]);
		System.arraycopy(productsIds, 0, StoreManager.getProductIds(), 0,
						  productsIds.length);
		ScoreRecord productInfo[] = new ScoreRecord[productsIds.length];
		for (int i = 0; i < productsIds.length; i++) {
			String productsId = productsIds[i];
			String imeiNumber = StoreManager.lookupProduct(storeManager,
					productsId);
			String productPrice = null;
			String currencyCode = null;
			// When the lookup gives null, price and currency stay null, but a record is still
			// made, so the result has one entry per id in the same order.
			if (imeiNumber != null) {
				productPrice = StoreManager.getPrice(storeManager, imeiNumber);
				currencyCode = StoreManager.getCurrency(storeManager);
			}
			productInfo[i] = new ScoreRecord(productsId, productPrice,
											 currencyCode);
		}

		StoreManager.setLoading(storeManager, true);
		StoreManager.getListener(storeManager).onScoreRecords(productInfo);
		StoreManager.setLoading(storeManager, false);
	}
}
