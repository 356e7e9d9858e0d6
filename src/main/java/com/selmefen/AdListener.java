package com.selmefen;

/**
 * Callbacks handed to startFetch; initAds skips all setup when none is given.
 */
public abstract interface AdListener
{
  public abstract void onAdReady();

  public abstract void onAdError(String errorMessage);
}
