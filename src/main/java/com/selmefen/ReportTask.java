package com.selmefen;

class ReportTask implements Runnable {
	private final String adId;
	private final String forceFlag;
	final OfferManager owner;
	
	/**
	 * installReport is kept as text. Only exactly "true" selects the install status report; null
	 * or anything else selects the other.
	 */
	ReportTask(OfferManager owner, String installReport, String adId) {
		this.owner = owner;
		this.forceFlag = installReport;
		this.adId = adId;
	}

	@Override
	public void run() {
		if ((this.forceFlag != null) && (this.forceFlag.equals("true"))) {
			this.owner.reportAdStatus(this.adId, true);
		} else {
			this.owner.reportAdStatus(this.adId, false);
		}
	}
}
