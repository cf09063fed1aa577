/*
 * Holds the one venue type, REST, that VenueEntity stores by name.
 */
package com.ro.lib.common.domain.venue;

public enum VenueType {
  REST
}
