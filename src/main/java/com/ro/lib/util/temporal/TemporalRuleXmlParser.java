/*
 * Turns the XML that TemporalRule writes back into a TemporalRule, reading its three elements and
 * parsing each with Joda-Time. The parser holds no state, so one shared instance serves every
 * caller.
 */
package com.ro.lib.util.temporal;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Reads the XML written by TemporalRule.toXML.
 */
public class TemporalRuleXmlParser {

  public static final TemporalRuleXmlParser instance = new TemporalRuleXmlParser();

  /**
   * Throws IllegalArgumentException for malformed XML.
   */
  public TemporalRule parseTemporalRulesXml(String xml) {
    // Any failure, whether malformed XML, a missing element or an unparsable time or date, is
    // caught and rethrown as IllegalArgumentException holding the input.
    try {
      Element rule = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new InputSource(new StringReader(xml))).getDocumentElement();
      return new TemporalRule(LocalTime.parse(text(rule, "startTime")),
          LocalTime.parse(text(rule, "endTime")), LocalDate.parse(text(rule, "lastDate")));
    } catch (Exception e) {
      throw new IllegalArgumentException("Malformed temporal rule: " + xml, e);
    }
  }

  private static String text(Element rule, String name) {
    // Takes the first element of that name; when it is missing, item(0) is null and the
    // NullPointerException is turned into IllegalArgumentException by the caller.
    return rule.getElementsByTagName(name).item(0).getTextContent();
  }
}
