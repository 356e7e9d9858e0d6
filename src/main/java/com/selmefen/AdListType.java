/*
 * Enumerates the lists from which an ad can be launched.
 */
package com.selmefen;

/**
 * The list an ad was launched from; native ads use NATIVEADLIST.
 */
public enum AdListType
{
  ADLIST, ADSIGNTASKLIST, ADTIMETASKLIST, ADINSTALLTASKLIST, NATIVEADLIST;
}
