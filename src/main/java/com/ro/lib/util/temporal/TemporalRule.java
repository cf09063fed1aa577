package com.ro.lib.util.temporal;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * A daily time window, from startTime to endTime, that runs until lastDate.
 */
@Getter @AllArgsConstructor @EqualsAndHashCode
public class TemporalRule {

  private final LocalTime startTime;

  private final LocalTime endTime;

  private final LocalDate lastDate;

  /**
   * True once the moment is past the end time on the last date.
   */
  public boolean isExpired(LocalDateTime at) {
    return at.isAfter(lastDate.toLocalDateTime(endTime));
  }

  /**
   * The XML that TemporalRuleXmlParser reads back.
   */
  public String toXML() {
    return "<temporalRule><startTime>" + startTime + "</startTime><endTime>" + endTime
        + "</endTime><lastDate>" + lastDate + "</lastDate></temporalRule>";
  }
}
