/*
 * Exercises the place, restaurant, feature and place-list repositories and services against
 * fixture data from ContentTestBase. The tests check the fields derived on save, and the ids,
 * names and order that each lookup returns. savingAndReadingPlaces inserts two restaurants before
 * it queries, so its expected active list includes the new one. Assertions compare ordered lists
 * where the query's order matters, and sets built with set(...) where it does not.
 */
package com.ro.lib.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ro.lib.common.domain.venue.VenueType;
import com.ro.lib.content.entity.PlaceGroupEntity;
import com.ro.lib.content.entity.list.PlaceListEntity;
import com.ro.lib.content.entity.list.PlaceListEntryEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;
import com.ro.lib.content.repo.PlaceGroupRepository;
import com.ro.lib.content.repo.PlaceListEntryRepository;
import com.ro.lib.content.repo.PlaceListRepository;
import com.ro.lib.content.repo.PlaceManagerRepository;
import com.ro.lib.content.repo.PlaceRepository;
import com.ro.lib.content.repo.RestaurantRepository;
import com.ro.lib.content.service.FeatureService;
import com.ro.lib.content.service.PlaceListService;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;

/**
 * Inherits the base class's helpers, such as city, client, ids, names, values, set and reload;
 * each field below is injected by Spring.
 */
public class PlaceTest extends ContentTestBase {

	@Autowired
	private RestaurantRepository restaurantRepository;

	@Autowired
	private PlaceRepository placeRepository;

	@Autowired
	private PlaceGroupRepository placeGroupRepository;

	@Autowired
	private PlaceManagerRepository placeManagerRepository;

	@Autowired
	private FeatureService featureService;

	@Autowired
	private PlaceListService placeListService;

	@Autowired
	private PlaceListRepository placeListRepository;

	@Autowired
	private PlaceListEntryRepository entryRepository;

	/**
	 * Saves two restaurants that borrow place 1's neighborhood and checks the clean URL each one
	 * gets, then reads fixtures back through several place queries.
	 */
	@Test
	public void savingAndReadingPlaces() {
		RestaurantEntity restaurant = new RestaurantEntity();
		restaurant.setName("Joe's Diner");
		restaurant.setShortName("Joe's");
		// Sharing place 1's neighborhood means both expected clean URLs below end in -marina.
		restaurant.setNeighborhood(placeRepository.findOne(1L).getNeighborhood());
		restaurant.setType(VenueType.REST);
		restaurant.setActive(true);
		restaurantRepository.saveAndFlush(restaurant);
		// Worked example: the short name "Joe's", not the full name, is used; the apostrophe
		// becomes a hyphen and the neighborhood is appended, giving Joe-s-marina.
		assertEquals("Joe-s-marina", restaurant.getCleanUrl());
		assertNotNull(restaurant.getCreateTimestamp());
		// This restaurant has only a short name, and that name contains a space, so "Joe's Diner"
		// gives Joe-s-Diner-marina: spaces also become hyphens and case is kept.
		RestaurantEntity spaced = new RestaurantEntity();
		spaced.setShortName("Joe's Diner");
		spaced.setNeighborhood(restaurant.getNeighborhood());
		restaurantRepository.saveAndFlush(spaced);
		assertEquals("Joe-s-Diner-marina", spaced.getCleanUrl());
		// The lookups that follow run after reload() and go through the repositories, not through
		// the objects held here.
		reload();
		RestaurantEntity saved = restaurantRepository.findOneByCleanUrl("Joe-s-marina");
		assertEquals("Joe's Diner", saved.getName());
		// The same id comes back from the restaurant repository and from the generic place
		// repository, so a saved restaurant is also found as a place.
		assertEquals(restaurant.getId(), placeRepository.findOneByCleanUrl("Joe-s-marina").getId());

		// Place 1's default image is 901, the same id the place-list entries report in placeLists.
		assertEquals(Long.valueOf(901), Long.valueOf(placeRepository.findOne(1L).getDefaultImage().getId()));
		assertEquals(Arrays.asList("Beh"), values(placeRepository.findOne(1L).getRestaurantArabicNames(), "getValue"));
		assertTrue(placeRepository.findOne(3L).getRestaurantArabicNames().isEmpty());
		// Unknown id 99 is dropped without error.
		assertEquals(Arrays.asList("Curry House", "Sushi Bar"), names(placeRepository.findByIdIn(Arrays.asList(3L, 1L, 99L))));
		// This list is alphabetical and includes Joe's Diner from above. Sunset Grill, which
		// placeLists describes as inactive, is missing here but returned by findByClient below, so
		// that query does not filter on active.
		assertEquals(Arrays.asList("Curry House", "Fusion Kitchen", "Joe's Diner", "London Sushi", "Pasta Sugo", "Sushi Bar", "Taco Stand"),
				names(placeRepository.findAllActive()));
		assertEquals(Arrays.asList("Pasta Sugo", "Sunset Grill", "Sushi Bar"), names(placeRepository.findByClient(client(100))));
		// Only id 1 matches, so the set holds a single group and iterator().next() reaches it;
		// that group's places are 1 and 2.
		Set<PlaceGroupEntity> groups = placeGroupRepository.findByIdIn(Arrays.asList(1L, 99L));
		assertEquals(set(1L, 2L), set(ids(groups.iterator().next().getPlaces())));
		// Person 500 manages place 1; unknown person 501 yields null rather than an exception.
		assertEquals(1L, placeManagerRepository.findByPersonId(500).getPlace().getId());
		assertNull(placeManagerRepository.findByPersonId(501));
	}

	/**
	 * Checks place 1's features, the catalogue size of four, and a single feature looked up by id.
	 */
	@Test
	public void features() {
		assertEquals(set("Wifi", "Terrace"), set(names(featureService.getPlaceFeatures(1))));
		assertEquals(4, featureService.getFeatures().size());
		assertEquals("Parking", featureService.getFeatureById(3).getName());
	}

	/**
	 * The two- and three-argument forms each return a single list, Date Night and Best Sushi
	 * respectively, while the one-argument form returns both in that order, so the extra arguments
	 * narrow the result.
	 */
	@Test
	public void placeLists() {
		assertEquals(Arrays.asList("Date Night"), values(placeListService.getRecentPlaceLists(1, 1), "getTitle"));
		assertEquals(Arrays.asList("Best Sushi"), values(placeListService.getRecentPlaceLists(1, 1, 1), "getTitle"));
		assertEquals(Arrays.asList("Date Night", "Best Sushi"), values(placeListService.getRecentPlaceLists(1), "getTitle"));
		PlaceListEntity bestSushi = placeListRepository.findOneByTitle("Best Sushi");
		// Lists can be found by title or by clean URL; a title that does not exist gives null.
		PlaceListEntity dateNight = placeListRepository.findOneByCleanUrl("date-night");
		assertNull(placeListRepository.findOneByTitle("Nothing"));

		// Best Sushi links Sushi Bar and the inactive Sunset Grill; Date Night an active and an inactive promotion.
		assertEquals(1, entryRepository.countByPlaceList(bestSushi));
		// Counting and paging agree on one entry: of Best Sushi's two linked places only entry 1
		// is counted and listed, and it is active.
		List<PlaceListEntryEntity> restaurants = entryRepository.findByPlaceList(bestSushi, new PageRequest(0, 5)).getContent();
		assertEquals(Arrays.asList(1L), ids(restaurants));
		assertTrue(restaurants.get(0).isActive());
		assertEquals(901L, restaurants.get(0).getImageId());
		// Promotion entries follow the same rule: Date Night keeps only active entry 3.
		assertEquals(1, entryRepository.countByPromotionPlaceList(dateNight));
		List<PlaceListEntryEntity> promotions = entryRepository.findByPromotionPlaceList(dateNight, new PageRequest(0, 5)).getContent();
		assertEquals(Arrays.asList(3L), ids(promotions));
		assertTrue(promotions.get(0).isActive());
		assertEquals(901L, promotions.get(0).getImageId());
		// Entries 2 and 4 are inactive but can still be loaded by id; they are left out only of
		// the list queries above.
		assertEquals(false, entryRepository.findOne(2).isActive());
		assertEquals(false, entryRepository.findOne(4).isActive());
	}
}
