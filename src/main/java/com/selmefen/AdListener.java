/*
 * Callbacks passed from initAds to OfferManager.startFetch: one for ready, one carrying an error
 * message.
 */
package com.selmefen;

public interface AdListener
{
  void onAdReady();

  void onAdError(String errorMessage);
}
