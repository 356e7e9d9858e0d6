package com.selmefen;

class ReportTask implements Runnable {
	private final String adId;
	private final String installReport;
	final OfferManager owner;
	
	/**
	 * installReport is kept as text. Only exactly "true" selects the install status report; null
	 * or anything else selects the other.
	 */
	ReportTask(OfferManager owner, String installReport, String adId) {
		this.owner = owner;
		this.installReport = installReport;
		this.adId = adId;
	}

	@Override
	public void run() {
		if ((this.installReport != null) && (this.installReport.equals("true"))) {
			this.owner.reportAdStatus(this.adId, true);
		} else {
			this.owner.reportAdStatus(this.adId, false);
		}
	}
}
