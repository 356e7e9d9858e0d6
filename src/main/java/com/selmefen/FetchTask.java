package com.selmefen;

/**
 * Runs fetchOffers off the caller's thread; results come back through the owner's handler.
 */
class FetchTask implements Runnable {
	final OfferManager owner;

	FetchTask(OfferManager offerManager) {
		this.owner = offerManager;
	}

	@Override
	public void run() {
		this.owner.fetchOffers();
	}
}
