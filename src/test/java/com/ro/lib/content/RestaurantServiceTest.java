/*
 * Exercises RestaurantService, PropertyService, the restaurant and place repositories and the
 * RestaurantSpecifications predicates against fixture restaurants, most of them in city 1 and
 * restaurant 6 in city 2. The tests cover catalogue lookups, city listings with sort choices,
 * suggestions, facets, popular and random picks, menus, edits, client properties, related
 * restaurants, specification search and a radius search. Ordered expectations use Arrays.asList
 * and order-free ones use set(...). restaurantEdits and searchBySpecifications change data before
 * some of their assertions.
 */
package com.ro.lib.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.dao.RestaurantDao.SlimRestaurantRow;
import com.ro.lib.content.entity.PlaceEntity;
import com.ro.lib.content.entity.PropertyEntity;
import com.ro.lib.content.entity.restaurant.MenuEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;
import com.ro.lib.content.entity.restaurant.SectionEntity;
import com.ro.lib.content.repo.PlaceRepository;
import com.ro.lib.content.repo.RestaurantRepository;
import com.ro.lib.content.service.PropertyService;
import com.ro.lib.content.service.RestaurantService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.jpa.domain.Specifications;

import static com.ro.lib.content.specification.RestaurantSpecifications.*;

public class RestaurantServiceTest extends ContentTestBase {

	@Autowired
	private RestaurantService service;

	@Autowired
	private RestaurantRepository restaurantRepository;

	@Autowired
	private PlaceRepository placeRepository;

	@Autowired
	private PropertyService propertyService;

	/**
	 * Looks up single catalogue rows by id; the neighborhood check shows that neighborhood 11's
	 * parent is 10.
	 */
	@Test
	public void catalogueLookups() {
		assertEquals("Sushi Bar", service.getById(1).getName());
		assertEquals(set(1L, 3L), set(ids(service.findAllById(Arrays.asList(1L, 3L)))));
		assertEquals(6, service.getCuisines().size());
		assertEquals("Sushi", service.getCuisineMap().get(1L).getName());
		assertEquals("Italian", service.getCuisineById(2).getName());
		assertEquals("Upscale Casual", service.getDiningStyleById(3).getName());
		assertEquals(10, service.getNeighborhoodById(11).getParentNeighborhood().getId());
		// The ByIds lookups take a set of int ids and are compared as sets, so their order is not
		// asserted.
		assertEquals(set("Wifi", "Parking"), set(names(service.getfeatureByIds(set(1, 3)))));
		assertEquals(set("Casual"), set(names(service.getDiningStylesByIds(set(1)))));
		assertEquals(set(11L, 12L), set(ids(service.getNeighborhoodsByIds(set(11, 12)))));
		assertEquals(set("Indian"), set(names(service.getCuisinesByIds(set(3)))));
		assertEquals(2L, restaurantRepository.findOneByCleanUrl("pasta-sugo-jbr").getId());
	}

	/**
	 * Restaurant 6 is the one outside city 1: findAll has six ids, while each city-1 query and
	 * count gives five.
	 */
	@Test
	public void cityListingsAndCounts() {
		CityEntity dubai = city(1);
		assertEquals(set(1L, 2L, 3L, 5L, 6L, 7L), set(ids(service.findAll())));
		assertEquals(set(1L, 2L, 3L, 5L, 7L), set(ids(service.findByCityId(1))));
		assertEquals(5L, service.getCountByCityId(1));
		assertEquals(set(1L, 2L, 3L, 5L, 7L), set(ids(service.findByCity(dubai))));
		// With a limit of 2, findByCity returns 1 and then 2.
		assertEquals(Arrays.asList(1L, 2L), ids(service.findByCity(dubai, 2)));
		assertEquals(set(1L, 2L, 3L, 5L, 7L), set(ids(service.findRandomByCity(dubai, 10))));
		// The limit caps the random picks: 10 returns all five and 3 returns three.
		assertEquals(3, service.findRandomByCity(dubai, 3).size());
		assertEquals(5L, service.countByCityAndActive(dubai));
	}

	/**
	 * Arguments are city, page, size and sort. "Rating" with a capital letter gives 3, 1, 2, 7, 5,
	 * not the "rating" order 5, 1, so the sort name is case-sensitive. That full order also
	 * contains the null case's second page, 2 and 7.
	 */
	@Test
	public void findByCityIdSortChoices() {
		assertEquals(Arrays.asList(5L, 1L), ids(service.findByCityId(1, 0, 2, "rating")));
		assertEquals(Arrays.asList(3L, 5L), ids(service.findByCityId(1, 0, 2, "name")));
		assertEquals(Arrays.asList(2L, 7L), ids(service.findByCityId(1, 1, 2, null)));
		assertEquals(Arrays.asList(3L, 1L, 2L, 7L, 5L), ids(service.findByCityId(1, 0, 9, "Rating")));
	}

	@Test
	public void browseByCuisineAndNeighborhood() {
		CityEntity dubai = city(1);
		// Cuisine 1 is Sushi, so the service lookup by id and the repository lookup by name return
		// the same restaurants.
		assertEquals(set(1L, 5L), set(ids(service.findByCityCuisine(dubai, 1))));
		assertEquals(set(1L, 5L), set(ids(restaurantRepository.findByCityAndCuisineAndActive(dubai, "Sushi", true))));
		assertEquals(set(1L, 5L), set(ids(service.findByCityNeighborhood(dubai, 10))));
		assertEquals(Arrays.asList(2L), ids(service.findByCityNeighborhoodCuisine(dubai, 11, 2)));
		// The service's neighborhood lookups match the exact neighborhood only: neighborhood 10
		// misses restaurant 2, which sits in child neighborhood 11.
		assertTrue(service.findByCityNeighborhoodCuisine(dubai, 10, 2).isEmpty());
	}

	@Test
	public void textSearch() {
		// The caller supplies the % wildcards itself; "Sufouh" matches restaurant 3 through its
		// neighborhood Al Sufouh.
		assertEquals(set(1L, 5L), set(ids(service.findByCityAndTextQuery(city(1), "%Sushi%"))));
		assertEquals(Arrays.asList(3L), ids(service.findByCityAndTextQuery(city(1), "%Sufouh%")));
	}

	@Test
	public void suggestionsPrefixThenContains() {
		// The input is trimmed, names that start with the term come before names that only contain
		// it, and the limit cuts the rest: " su " gives Sushi Bar then Pasta Sugo, limit 1 keeps
		// Sushi Bar, and "ugo" finds Pasta Sugo by substring.
		assertEquals(Arrays.asList("Sushi Bar", "Pasta Sugo"), names(service.getSuggestionRestaurants(" su ", 5, 1)));
		assertEquals(Arrays.asList("Sushi Bar"), names(service.getSuggestionRestaurants("su", 1, 1)));
		assertEquals(Arrays.asList("Pasta Sugo"), names(service.getSuggestionRestaurants("ugo", 5, 1)));
		assertEquals(Arrays.asList("Al Sufouh"), values(service.getSuggestionNeighborhoods("su", 5, 1), "getDisplayName"));
		// Matching ignores case: Indian and Italian start with "i" and come first, then Fusion and
		// Mexican, and limit 4 drops Sushi, which also contains "i".
		assertEquals(Arrays.asList("Indian", "Italian", "Fusion", "Mexican"), names(service.getSuggestionCuisines("i", 4, 1)));
		assertEquals(Arrays.asList("Fusion"), names(service.getSuggestionCuisines("usi", 5, 1)));
		assertEquals(Arrays.asList("Casual", "Upscale Casual"), names(service.getSuggestionStyles("cas", 5, 1)));
		// An empty or null term returns an empty list for each suggestion type.
		assertTrue(service.getSuggestionRestaurants("", 5, 1).isEmpty());
		assertTrue(service.getSuggestionNeighborhoods(null, 5, 1).isEmpty());
		assertTrue(service.getSuggestionCuisines("", 5, 1).isEmpty());
		assertTrue(service.getSuggestionStyles("", 5, 1).isEmpty());
	}

	/**
	 * The CityEntity overloads return lists sorted by name, and unknown city 99 yields an empty
	 * list.
	 */
	@Test
	public void cityFacets() {
		CityEntity dubai = city(1);
		assertEquals(set("Sushi", "Fusion", "Italian", "Indian", "Mexican"), set(names(service.getCityCuisines(1))));
		assertEquals(Arrays.asList("Fusion", "Indian", "Italian", "Mexican", "Sushi"), names(service.getCityCuisines(dubai)));
		assertEquals(set("Wifi", "Terrace", "Parking", "Live Music"), set(names(service.getCityFeatures(1))));
		assertEquals(Arrays.asList("Live Music", "Parking", "Terrace", "Wifi"), names(service.getCityFeatures(dubai)));
		assertEquals(Arrays.asList("Casual", "Fine Dining", "Upscale Casual"), names(service.getCityDiningStyles(1)));
		assertEquals(3, service.getCityDiningStyles(dubai).size());
		assertTrue(service.getCityCuisines(99).isEmpty());
		// Old Dubai has no restaurant of its own; it comes in as the parent of Al Sufouh.
		assertEquals(set(10L, 11L, 12L, 13L, 14L), set(ids(service.getCityNeighborhoods(dubai))));
		// Restricting the facets to restaurants with active promotions drops Mexican, Live Music
		// and neighborhoods 13 and 14.
		assertEquals(set("Sushi", "Fusion", "Italian", "Indian"), set(names(service.getCuisinesWithActivePromotions(dubai))));
		assertEquals(set("Wifi", "Terrace", "Parking"), set(names(service.getFeaturesWithActivePromotions(dubai))));
		assertEquals(set(10L, 11L, 12L), set(ids(service.getNeighborhoodWithActivePromotions(dubai))));
	}

	@Test
	public void popularAndRandomPicks() {
		// Departed visits of the last 30 days: two at Curry House (Al Sufouh), one at Sushi Bar (Marina).
		List<Long> neighborhoods = ids(service.getPopularNeighborhoods(1, 30, 5));
		// The most visited come first, 12 with two visits and then 10 with one, and random picks
		// fill the rest; only four neighborhoods are available, so the limit of 5 is not reached.
		assertEquals(Arrays.asList(12L, 10L), neighborhoods.subList(0, 2));
		assertEquals(set(10L, 11L, 12L, 13L), set(neighborhoods));
		assertEquals(4, neighborhoods.size());
		List<Object> cuisines = names(service.getPopularCuisines(1, 30, 5));
		// Indian leads because Curry House, the Indian restaurant, has the two visits.
		assertEquals("Indian", cuisines.get(0));
		// Random picks fill up to five without repeating the popular ones; inactive restaurants' cuisines count too.
		assertEquals(5, set(cuisines).size());
		assertTrue(cuisines.containsAll(Arrays.asList("Sushi", "Fusion")));
		assertEquals(set(10L, 11L, 12L, 13L), set(ids(service.getRandomNeighborhoods(1, 10))));
		assertEquals(2, service.getRandomCuisines(1, 2).size());
	}

	/**
	 * Menus, sections and dishes come back in a fixed order that is not by name (Lunch before
	 * Dinner, Mains before Starters) and not by ascending dish id (2 before 1).
	 */
	@Test
	public void menusInOrder() {
		List<MenuEntity> menus = service.getRestaurantMenu(1);
		assertEquals(Arrays.asList("Lunch", "Dinner"), names(menus));
		List<SectionEntity> sections = menus.get(1).getSections();
		assertEquals(Arrays.asList("Mains", "Starters"), names(sections));
		assertEquals(Arrays.asList(2L, 1L), ids(sections.get(0).getDishes()));
		// getRestaurantMenuById takes a menu id, and menu 1 is Dinner; an unknown restaurant 99
		// yields null, not an empty list.
		assertEquals("Dinner", service.getRestaurantMenuById(1).getName());
		assertNull(service.getRestaurantMenu(99));
		assertEquals(3L, restaurantRepository.getDishsCount(service.getById(1)));
	}

	/**
	 * The edit methods return false for unknown restaurant 99 instead of throwing. Setting
	 * cuisines 3 and 99 leaves only Indian, so the unknown cuisine id is ignored and the old
	 * cuisines are replaced.
	 */
	@Test
	public void restaurantEdits() {
		assertTrue(service.setRestaurantChef(2, "Yuki"));
		assertTrue(service.setRestaurantCuisines(2, new int[] {3, 99}));
		assertFalse(service.setRestaurantChef(99, "Nobody"));
		assertFalse(service.setRestaurantCuisines(99, new int[] {1}));
		reload();
		RestaurantEntity restaurant = service.getById(2);
		assertEquals("Yuki", restaurant.getChef());
		assertEquals(Arrays.asList("Indian"), names(restaurant.getCuisines()));
		// Fusion Kitchen shares its cuisines and features with Sushi Bar, which keeps them.
		restaurantRepository.delete(5L);
		reload();
		assertEquals(set("Sushi", "Fusion"), set(names(service.getById(1).getCuisines())));
		assertEquals(set("Wifi", "Terrace"), set(names(service.getById(1).getFeatures())));
	}

	@Test
	public void clientRestaurantsAndProperties() {
		// Client 100 owns restaurants 1 and 2, and client 101 owns 3, 5, 6 and 7.
		assertEquals(set(1L, 2L), set(ids(service.findByClientId(100))));
		assertEquals(set(3L, 5L, 6L, 7L), set(ids(service.findByClient(client(101)))));
		assertEquals(set(1L, 2L), set(ids(service.findByClientAndProperty(client(100), "menu_url"))));
		// Client 100's PUBLIC properties are grouped by place; only place 1 appears as a key, with
		// menu_url and phone.
		Map<PlaceEntity, List<PropertyEntity>> properties =
				propertyService.findClientPlacesProperties(client(100), PropertyEntity.DistributionLevel.PUBLIC);
		assertEquals(set(1L), set(ids(properties.keySet())));
		assertEquals(set("menu_url", "phone"), set(values(properties.values().iterator().next(), "getProperty")));
		// Restaurant 2 has a menu_url of m2 but no phone, and the missing key gives null.
		assertEquals("m2", propertyService.findOneByVenueIdAndKey(2, "menu_url").getValue());
		assertNull(propertyService.findOneByVenueIdAndKey(2, "phone"));
	}

	/**
	 * For restaurant 1 the result holds three distinct places, including the restaurant itself;
	 * with a limit of 2 for restaurant 2, only 1 and 2 come back.
	 */
	@Test
	public void relatedRestaurantsFillTiersWithoutRepeats() {
		// Tier one finds only Sushi Bar itself, tier three adds Pasta Sugo (JBR lies in Marina), tier four the rest of the city.
		List<PlaceEntity> related = service.getRelatedGauranteedRestaurants(city(1), service.getById(1));
		assertEquals(3, related.size());
		assertEquals(3, set(ids(related)).size());
		assertTrue(ids(related).containsAll(Arrays.asList(1L, 2L)));
		assertEquals(set(1L, 2L), set(ids(service.getRelatedGauranteedRestaurants(city(1), service.getById(2), 2))));
		// Restaurant 1 has its own cuisines and features but is not returned, so the id passed in
		// is left out of the result.
		assertEquals(Arrays.asList(5L), ids(service.findSimilarRestaurants(city(1), 1L, service.getById(1).getCuisines(),
				service.getById(1).getFeatures(), null)));
	}

	/**
	 * Each assertion ANDs one predicate onto city 1 and active; cuisine ids 1 or 4 match 1 and 5,
	 * and features 1 or 2 count three restaurants.
	 */
	@Test
	public void searchBySpecifications() {
		Specifications<RestaurantEntity> dubai = Specifications.where(matchRestaurantCity(city(1))).and(matchRestaurantActive());
		assertEquals(set(1L, 5L), set(ids(service.findAll(dubai.and(matchRestaurantCuisineIds(Arrays.asList(1, 4)))))));
		assertEquals(Arrays.asList(3L), ids(service.findAll(dubai.and(matchRestaurantStyleIds(Arrays.asList(3))))));
		assertEquals(3L, service.count(dubai.and(matchRestaurantFeatureIds(Arrays.asList(1, 2)))));
		// Unlike findByCityNeighborhood, this predicate also matches restaurant 2 in child
		// neighborhood 11.
		assertEquals(set(1L, 2L, 5L), set(ids(service.findAll(dubai.and(matchRestaurantNeighborhoodIds(Arrays.asList(10)))))));
		assertEquals(set(3L, 7L), set(ids(service.findAll(dubai.and(matchPriceRanges(Arrays.asList("$")))))));
		assertEquals(set(1L, 2L, 5L), set(ids(service.findAll(dubai.and(matchRestaurantHasActivePromotion())))));
		// The string search ignores case and matches cuisine names ("INDIAN" finds 3) and
		// neighborhood names ("marina" finds 1 and 5).
		assertEquals(Arrays.asList(3L), ids(service.findAll(dubai.and(restaurantStringSearch("INDIAN")))));
		assertEquals(set(1L, 5L), set(ids(service.findAll(dubai.and(restaurantStringSearch("marina"))))));
		// Only restaurants with an Arabic name pass, sorted by that name ascending, so 2 comes
		// before 1.
		assertEquals(Arrays.asList(2L, 1L), ids(service.findAll(dubai.and(getRestaurantArabicName()),
				new PageRequest(0, 5, orderByRestaurantArabicName(Direction.ASC))).getContent()));
		// Sorted nearest first from the given point; the nearby test shows this point is at
		// distance zero from Sushi Bar.
		assertEquals(Arrays.asList(1L, 5L, 2L, 3L, 7L), ids(service.findAll(dubai.and(orderByDistance(25.08, 55.14)))));
		// This gives the same order as findByCityId with the sort name "Rating": 3, 1, 2, 7, 5.
		assertEquals(Arrays.asList(3L, 1L, 2L, 7L, 5L), ids(service.findAll(dubai, new PageRequest(0, 9, orderByNonGuaranteedAndWebOrder())).getContent()));
		assertEquals(Arrays.asList(6L), ids(service.findAll(Specifications.where(matchRestaurantActive())
				.and(matchRestaurantCity(city(2))), new PageRequest(0, 5, orderByRestaurantDefaultName(Direction.DESC))).getContent()));
		// The native update clears restaurant 6's neighborhood, and the search for "london" still
		// finds it with a null neighborhood.
		entityManager.createNativeQuery("UPDATE commondb.venue SET neighborhood_id = NULL WHERE venue_id = 6").executeUpdate();
		assertEquals(Arrays.asList(6L), ids(service.findAll(Specifications.where(restaurantStringSearch("london")))));
	}

	@Test
	public void placeSpecifications() {
		List<PlaceEntity> places = placeRepository.findAll(Specifications.where(matchCity(city(1))).and(matchActive())
				.and(matchGauranteedRestaurants()).and(matchNeighborhoodIds(Arrays.asList(14))).and(matchCuisineIds(Arrays.asList(3))));
		assertEquals(Arrays.asList(3L), ids(places));
		assertEquals(set(1L, 2L, 5L), set(ids(placeRepository.findAll(Specifications.where(matchFeatureIds(Arrays.asList(1)))))));
		// Place 4, which no restaurant listing above returns, is still matched by the place-level
		// string search.
		assertEquals(set(1L, 4L, 5L), set(ids(placeRepository.findAll(Specifications.where(stringSearch("Marina"))))));
		assertEquals(7, placeRepository.findAll(orderByOnlineReservations()).size());
	}

	/**
	 * Rows come back sorted by distance: radius 1 keeps the three nearest, and radius 20 adds
	 * restaurant 3 but not 7.
	 */
	@Test
	public void nearbyRestaurantsWithinRadius() {
		List<SlimRestaurantRow> near = service.findAll(25.08, 55.14, 1);
		assertEquals(Arrays.asList("Sushi Bar", "Fusion Kitchen", "Pasta Sugo"), names(near));
		assertEquals(0.0, near.get(0).getDistance(), 0.001);
		assertEquals(Arrays.asList(1L, 5L, 2L, 3L), ids(service.findAll(25.08, 55.14, 20)));
	}
}
