/*
 * Names two image kinds; getNativeAds passes PIC to buildNativeAds.
 */
package com.selmefen;

public enum AdImageType
{
  PIC, PHOTO;
}
