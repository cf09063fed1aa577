/*
 * Checks, without a database, the rules entities and temporal rules keep: round-tripping and
 * expiry of a TemporalRule, rejection of malformed rule XML, what a promotion's prePersist
 * derives, how a restaurant picks its default image, JSON output of a restaurant with menus, and
 * list entries with nothing linked.
 */
package com.ro.lib.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ro.lib.common.entity.CurrencyEntity;
import com.ro.lib.content.entity.PlaceImageEntity;
import com.ro.lib.content.entity.list.PromotionListEntryEntity;
import com.ro.lib.content.entity.list.RestaurantListEntryEntity;
import com.ro.lib.content.entity.promotion.OfferEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity;
import com.ro.lib.content.entity.restaurant.MenuEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;
import com.ro.lib.util.temporal.TemporalRule;
import com.ro.lib.util.temporal.TemporalRuleXmlParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.Test;

/**
 * The rules the jobs rest on that need no database.
 */
public class EntityRulesTest {

	/**
	 * A daily window from 9:30 to 17:00 that runs until 1 May 2030.
	 */
	private final TemporalRule rule = new TemporalRule(new LocalTime(9, 30), new LocalTime(17, 0), new LocalDate(2030, 5, 1));

	@Test
	public void temporalRuleRoundTripAndExpiry() {
		// Passes because TemporalRule equality compares all three fields, so the parsed copy must
		// match the original field for field.
		assertEquals(rule, TemporalRuleXmlParser.instance.parseTemporalRulesXml(rule.toXML()));
		// isAfter is strict, so exactly 17:00 on the last date is not yet expired.
		assertFalse(rule.isExpired(new LocalDateTime(2030, 5, 1, 17, 0)));
		assertTrue(rule.isExpired(new LocalDateTime(2030, 5, 1, 17, 1)));
		// The evening before the last date, though past 17:00, is not expired, since only the end
		// time on the last date counts.
		assertFalse(rule.isExpired(new LocalDateTime(2030, 4, 30, 23, 0)));
		// The next morning is expired even though 8:00 falls before the start time.
		assertTrue(rule.isExpired(new LocalDateTime(2030, 5, 2, 8, 0)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void malformedTemporalRuleIsRefused() {
		// Missing endTime and lastDate plus an unclosed root make parsing fail, which must surface
		// as IllegalArgumentException.
		TemporalRuleXmlParser.instance.parseTemporalRulesXml("<temporalRule><startTime>9</startTime>");
	}

	@Test
	public void promotionCleanUrlAndRuleOnSave() {
		PromotionEntity promotion = new OfferEntity();
		promotion.setTemporalRuleXml(rule.toXML());
		promotion.setCleanUrl("kept");
		// With no title set, the test expects an explicit clean URL to stay and the start time to
		// come from the rule XML.
		promotion.prePersist();
		assertEquals("kept", promotion.getCleanUrl());
		assertEquals(new LocalTime(9, 30), promotion.getStartTime());
		promotion.setTitle("Happy  Hour! Deal");
		promotion.prePersist();
		// The test expects the title lower-cased, punctuation dropped and the double space
		// collapsed into a single hyphen.
		assertEquals("happy-hour-deal", promotion.getCleanUrl());
	}

	@Test
	public void defaultImage() {
		RestaurantEntity restaurant = new RestaurantEntity();
		assertNull(restaurant.getDefaultImage());
		restaurant.setImages(new ArrayList<PlaceImageEntity>());
		assertNull(restaurant.getDefaultImage());
		PlaceImageEntity first = new PlaceImageEntity();
		PlaceImageEntity main = new PlaceImageEntity();
		main.setMain(true);
		restaurant.setImages(Arrays.asList(first));
		assertSame(first, restaurant.getDefaultImage());
		restaurant.setImages(Arrays.asList(first, main));
		assertSame(main, restaurant.getDefaultImage());
		restaurant.setImages(Arrays.asList(first, new PlaceImageEntity()));
		assertSame(first, restaurant.getDefaultImage());
	}

	@Test
	public void restaurantWithMenusToJson() throws Exception {
		RestaurantEntity restaurant = new RestaurantEntity();
		MenuEntity menu = new MenuEntity();
		menu.setRestaurant(restaurant);
		menu.setCurrency(new CurrencyEntity());
		restaurant.setMenus(Arrays.asList(menu));
		// The menu points back at its restaurant; the test expects that cycle to serialize as
		// menus holding the menu's fields and its nested currency.
		assertTrue(new ObjectMapper().writeValueAsString(restaurant).contains("\"menus\":[{\"id\":0,\"name\":null,\"order\":0,\"currency\":{\"id\":0}"));
	}

	@Test
	public void listEntriesWithNothingLinked() {
		// Fresh entries link nothing, so each reports inactive with image id -1.
		assertFalse(new RestaurantListEntryEntity().isActive());
		assertEquals(-1L, new RestaurantListEntryEntity().getImageId());
		assertFalse(new PromotionListEntryEntity().isActive());
		assertEquals(-1L, new PromotionListEntryEntity().getImageId());
	}
}
