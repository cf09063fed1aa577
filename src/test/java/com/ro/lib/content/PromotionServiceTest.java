/*
 * Exercises PromotionService, the promotion repository and the PromotionSpecifications predicates
 * against city 1's fixture promotions. Expected ids show which query filters on active, online,
 * type, date or corporate flags, and which query keeps a fixed order. Date checks use offsets from
 * LocalDate.now() or explicit LocalDateTime values. promotionLifecycle saves a new offer, reads it
 * back after reload() and checks its derived fields, then copies fixture promotion 1 into an
 * event.
 */
package com.ro.lib.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.list.PlaceListEntity;
import com.ro.lib.content.entity.promotion.EventEntity;
import com.ro.lib.content.entity.promotion.OfferEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity.PromotionType;
import com.ro.lib.content.repo.PromotionRepository;
import com.ro.lib.content.service.PromotionService;
import com.ro.lib.content.service.RestaurantService;
import com.ro.lib.util.temporal.TemporalRule;

import java.util.Arrays;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specifications;

import static com.ro.lib.content.specification.PromotionSpecifications.*;

public class PromotionServiceTest extends ContentTestBase {

	@Autowired
	private PromotionService service;

	@Autowired
	private PromotionRepository promotionRepository;

	@Autowired
	private RestaurantService restaurantService;

	/**
	 * findByCity returns the order 5, 3, 2, 1; passing false drops 3, and (0, 2) takes the first
	 * page of two, which is 5 and 3.
	 */
	@Test
	public void promotionsByCityAndDate() {
		CityEntity dubai = city(1);
		LocalDate today = LocalDate.now();
		assertEquals(Arrays.asList(5L, 3L, 2L, 1L), ids(service.findByCity(dubai)));
		assertEquals(Arrays.asList(5L, 2L, 1L), ids(service.findByCity(dubai, false)));
		assertEquals(Arrays.asList(5L, 3L), ids(service.findByCity(dubai, 0, 2)));
		// The active-and-online query orders its results as 1, 2, 5, so page 1 of size 2 leaves
		// only the third element, 5.
		assertEquals(Arrays.asList(1L, 2L, 5L), ids(service.findByCityActiveAndOnline(dubai)));
		assertEquals(Arrays.asList(5L), ids(service.findByCityActiveAndOnline(dubai, 1, 2)));
		// Within the city, only 1 comes back as a promotion and only 2 as an event.
		assertEquals(Arrays.asList(1L), ids(service.findPromotionsByCity(dubai)));
		assertEquals(Arrays.asList(2L), ids(service.findEventsByCity(dubai)));
		// Asking for 5 random promotions yields only the two eligible ids, so the count is an
		// upper bound; the result is compared as a set because its order is random.
		assertEquals(set(1L, 2L), set(ids(service.findRandomByCity(dubai, 5))));
		// Two days ahead falls within the dates of both 1 and 2, while the range from day three to
		// day five matches only 1.
		assertEquals(set(1L, 2L), set(ids(service.findByCityAndDate(dubai, today.plusDays(2)))));
		assertEquals(Arrays.asList(1L), ids(service.findByCityAndDateRange(dubai, today.plusDays(3), today.plusDays(5))));
		// getActivePromotions includes 3, which both findByCity(dubai, false) and the online query
		// leave out.
		assertEquals(set(1L, 2L, 3L), set(ids(service.getActivePromotions(dubai))));
		assertEquals(1L, restaurantService.getRestaurantPromotionsCount(restaurantService.getById(1)));
	}

	/**
	 * Builds a base specification of city 1 and active, then ANDs one more predicate for each
	 * assertion; each result shows what that predicate keeps.
	 */
	@Test
	public void promotionSpecifications() {
		Specifications<PromotionEntity> dubai = Specifications.where(matchCity(city(1))).and(matchActive());
		assertEquals(Arrays.asList(1L), ids(service.findAll(dubai.and(matchCorporate()).and(matchType(PromotionType.OFFER)).and(matchActivePromo()))));
		assertEquals(set(1L, 2L), set(ids(service.findAll(dubai.and(matchType(Arrays.asList(PromotionType.EVENT, PromotionType.OFFER)))
				.and(matchDate(LocalDate.now().plusDays(2))).and(matchCorporate())))));
		// The dated matchActive overload counts one promotion two days ahead; count returns a
		// Long, hence Long.valueOf.
		assertEquals(Long.valueOf(1), service.count(dubai.and(matchActive(LocalDate.now().plusDays(2)))));
		// An unsaved PlaceListEntity with only id 2 set is enough for matchList to return a match.
		PlaceListEntity dateNight = new PlaceListEntity();
		dateNight.setId(2);
		assertEquals(Arrays.asList(1L), ids(service.findAll(dubai.and(matchList(dateNight)), new PageRequest(0, 5)).getContent()));
		// Neighborhood 10 matches 1, 2 and 5; the feature, cuisine, style and price predicates
		// narrow the same base in the same way.
		assertEquals(set(1L, 2L, 5L), set(ids(service.findAll(dubai.and(matchNeighborhoodIds(Arrays.asList(10)))))));
		assertEquals(set(1L, 5L), set(ids(service.findAll(dubai.and(matchFeatureIds(Arrays.asList(2)))))));
		assertEquals(set(1L, 5L), set(ids(service.findAll(dubai.and(matchCuisineIds(Arrays.asList(4)))))));
		assertEquals(Arrays.asList(3L), ids(service.findAll(dubai.and(matchStyleIds(Arrays.asList(3))))));
		// Price range is matched by its symbol string, here "$".
		assertEquals(Arrays.asList(3L), ids(service.findAll(dubai.and(matchPriceRanges(Arrays.asList("$"))))));
	}

	/**
	 * Unknown id 99 gives null, and an empty or null promo code gives null instead of throwing.
	 */
	@Test
	public void promotionByIdCodeAndOwner() {
		assertEquals("Happy Hour", service.getPromotionById(1L).getTitle());
		assertNull(service.getPromotionById(99L));
		assertEquals(1L, service.getPromotionByPromoCode(1, "SAVE10").getId());
		assertNull(service.getPromotionByPromoCode(1, ""));
		assertNull(service.getPromotionByPromoCode(1, null));
		// The overload that takes a LocalDateTime also checks the promotion's rule at that moment:
		// SAVE10 is valid now, while OLD, which is found without a time, is rejected now and
		// accepted at 14:59.
		assertEquals(1L, service.getPromotionByPromoCode(1, LocalDateTime.now(), "SAVE10").getId());
		// The code exists, but its rule ended on 2020-01-31 at 15:00.
		assertNotNull(service.getPromotionByPromoCode(5, "OLD"));
		assertNull(service.getPromotionByPromoCode(5, LocalDateTime.now(), "OLD"));
		assertNotNull(service.getPromotionByPromoCode(5, new LocalDateTime(2020, 1, 31, 14, 59), "OLD"));
		// Partner 3's promotions, and client 100's active promotions and events, each yield one
		// id.
		assertEquals(Arrays.asList(3L), ids(service.findPromotionsForPartner(3L)));
		assertEquals(Arrays.asList(1L), ids(service.findPromotionsByClientAndActive(client(100))));
		assertEquals(Arrays.asList(2L), ids(service.findEventsByClientAndActive(client(100))));
	}

	/**
	 * Saves a new offer with a temporal rule, reads it back after reload(), then copies fixture
	 * promotion 1 as an event.
	 */
	@Test
	public void promotionLifecycle() {
		TemporalRule rule = new TemporalRule(new LocalTime(18, 0), new LocalTime(21, 30), new LocalDate(2099, 6, 30));
		// getInstance picks the subclass from the type, so OFFER yields an OfferEntity.
		PromotionEntity offer = PromotionEntity.getInstance(PromotionType.OFFER);
		assertTrue(offer instanceof OfferEntity);
		offer.setPlace(restaurantService.getById(2));
		offer.setTitle("Two for One! Deal");
		offer.setSummary("s");
		offer.setDescription("d");
		offer.setPromoCode("TWO");
		offer.setTemporalRule(rule);
		promotionRepository.saveAndFlush(offer);
		// Worked example: "Two for One! Deal" is lower-cased, the "!" is dropped and spaces become
		// hyphens, giving two-for-one-deal; unlike the restaurant URLs in PlaceTest, case is not
		// kept.
		assertEquals("two-for-one-deal", offer.getCleanUrl());
		assertNotNull(offer.getCreateTimestamp());
		// The end time and start time come from the rule, 21:30 and 18:00; one is read before
		// reload() and the other after it.
		assertEquals(new LocalTime(21, 30), offer.getEndTime());
		reload();

		PromotionEntity loaded = promotionRepository.findOne(offer.getId());
		assertEquals(PromotionType.OFFER, loaded.getType());
		assertEquals(rule, loaded.getTemporalRule());
		assertEquals(new LocalTime(18, 0), loaded.getStartTime());
		// No own image: the place's only image stands in.
		assertEquals(Long.valueOf(902), loaded.getImageId());
		assertEquals(Long.valueOf(901), promotionRepository.findOne(1L).getImageId());
		assertEquals(Long.valueOf(77), promotionRepository.findOne(2L).getImageId());
		// The encoded title follows form-URL encoding: spaces become + and "!" becomes %21.
		assertEquals("Two+for+One%21+Deal", loaded.getEncodedTitle());
		assertEquals(offer.getId(), promotionRepository.findOneByCleanUrl("two-for-one-deal").getId());

		// The copy has the requested subclass and keeps the source's title, place and rule start
		// time, while its id stays 0 and its dates, promo code and create timestamp stay null.
		PromotionEntity copy = PromotionEntity.getCopyInstance(PromotionType.EVENT, promotionRepository.findOne(1L));
		assertTrue(copy instanceof EventEntity);
		assertEquals("Happy Hour", copy.getTitle());
		assertEquals(1L, copy.getPlace().getId());
		assertEquals(new LocalTime(17, 0), copy.getTemporalRule().getStartTime());
		assertEquals(0L, copy.getId());
		assertNull(copy.getDates());
		assertNull(copy.getPromoCode());
		assertNull(copy.getCreateTimestamp());
	}
}
