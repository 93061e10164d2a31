package com.amap.api.services.geocoder;

/** Stand-in for the AMap SDK (its services need a key and the network): an address search's result (not used here). */
public class GeocodeResult {
}
