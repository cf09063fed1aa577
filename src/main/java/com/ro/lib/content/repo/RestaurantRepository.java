/*
 * Spring Data JPA repository for restaurant entities, mostly through JPQL queries in @Query, with
 * Spring generating the implementation at runtime. Most queries reach the city through the
 * restaurant's neighborhood and keep only active restaurants. Some return restaurants, while
 * others return derived data: counts, menus, and the distinct cuisines, styles, features or
 * neighborhoods used to build filter lists. Pageable overloads cap and offset the rows, and the
 * inherited JpaSpecificationExecutor adds criteria-based findAll and count.
 */
package com.ro.lib.content.repo;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;
import com.ro.lib.content.entity.FeatureEntity;
import com.ro.lib.content.entity.restaurant.CuisineEntity;
import com.ro.lib.content.entity.restaurant.DiningStyleEntity;
import com.ro.lib.content.entity.restaurant.MenuEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface RestaurantRepository extends JpaRepository<RestaurantEntity, Long>, JpaSpecificationExecutor<RestaurantEntity> {

	/**
	 * Only the active flag is checked, so every city is included.
	 */
	@Query("select r from RestaurantEntity r where r.active = true")
	List<RestaurantEntity> findAllActive();

	/**
	 * The city is matched by id through the neighborhood path, and inactive restaurants are
	 * dropped.
	 */
	@Query("select r from RestaurantEntity r where r.neighborhood.city.id = :cityId AND r.active = true")
	List<RestaurantEntity> findByCityId(@Param("cityId") int cityId);

	/**
	 * Sorts by nonGuaranteed ascending, then by higher webOrder first among restaurants with the
	 * same nonGuaranteed value.
	 */
	@Query("select r from RestaurantEntity r where r.neighborhood.city.id = :cityId AND r.active = true ORDER BY r.nonGuaranteed  ,r.webOrder DESC")
	List<RestaurantEntity> findByCityIdOrderdbyNonGaraunteedAndWebOrder(@Param("cityId") int cityId);
    
    /**
     * Same query and order as the list version, but the Pageable limits the rows: PageRequest(0,
     * 10) returns the first ten in that order.
     */
    @Query("select r from RestaurantEntity r where r.neighborhood.city.id = :cityId AND r.active = true ORDER BY r.nonGuaranteed  ,r.webOrder DESC")
    List<RestaurantEntity> findByCityIdOrderdbyNonGaraunteedAndWebOrder(@Param("cityId") int cityId, Pageable pageable);

    /**
     * Alphabetical by name, with the page taken after sorting.
     */
    @Query("select r from RestaurantEntity r where r.neighborhood.city.id = :cityId AND r.active = true ORDER BY r.name ASC")
    List<RestaurantEntity> findByCityIdOrderdbyName(@Param("cityId") int cityId, Pageable pageable);

    /**
     * Highest ratingAverage comes first.
     */
    @Query("select r from RestaurantEntity r where r.neighborhood.city.id = :cityId AND r.active = true ORDER BY r.ratingAverage DESC")
    List<RestaurantEntity> findByCityIdOrderdbyRatingAverage(@Param("cityId") int cityId, Pageable pageable);

	
	/**
	 * Uses the same filter as findByCityId, so it equals that list's size without loading the
	 * entities.
	 */
	@Query("select COUNT(r) from RestaurantEntity r where r.neighborhood.city.id = :cityId AND r.active = true")
	Long getCountByCityId(@Param("cityId") int cityId);
	
	/**
	 * Has no active filter, so inactive restaurants are included; the city is compared as an
	 * entity, not by id.
	 */
	@Query("select r from RestaurantEntity r where r.neighborhood.city = :city ")
	List<RestaurantEntity> findByCity(@Param("city")CityEntity city);
	
	/**
	 * RAND() is passed to the database to shuffle, so each call can return a different set; the
	 * Pageable size sets how many come back.
	 */
	@Query("select r from RestaurantEntity r where r.active = :active AND r.neighborhood.city = :city ORDER BY RAND()")
	List<RestaurantEntity> findRandomByCityAndActive(@Param("city")CityEntity city, @Param("active") boolean active, Pageable pageable);

	/**
	 * The cuisine name must match exactly; there is no DISTINCT, so a restaurant joined to two
	 * cuisines with that name appears twice.
	 */
	@Query("select r from RestaurantEntity r join r.cuisines c where r.neighborhood.city = :city and c.name = :cuisine and r.active = :active")
	List<RestaurantEntity> findByCityAndCuisineAndActive(@Param("city")CityEntity city, @Param("cuisine")String cuisine, @Param("active")boolean active);

	/**
	 * Despite the repository's type, this returns a menu; the bare id refers to the menu's id, and
	 * the result is null when no menu matches.
	 */
	@Query("select m from MenuEntity m where id = :menuId")
	MenuEntity getRestaurantMenuById(@Param("menuId")long menuId);

	/**
	 * Ids that match no restaurant are simply absent, and the result order is not tied to the
	 * order of the list.
	 */
	@Query("select r from RestaurantEntity r where r.id IN (:ids)")
	List<RestaurantEntity> findAllById(@Param("ids")List<Long> ids);

	RestaurantEntity findOneByCleanUrl(String cleanUrl);
	
	/**
	 * Counts dishes across every section of every menu belonging to the restaurant.
	 */
	@Query("SELECT count(d) FROM DishEntity d WHERE d.section.menu.restaurant = :restaurant")
	long getDishsCount(@Param("restaurant") RestaurantEntity restaurant);

	/**
	 * Only active promotions whose place is this restaurant are counted.
	 */
	@Query("SELECT count(d) FROM PromotionEntity d WHERE d.place = :restaurant AND d.active = true")
	long getPromotionsCount(@Param("restaurant") RestaurantEntity restaurant);

	/**
	 * LEFT JOIN FETCH loads the cuisines in the same query and keeps restaurants that have none;
	 * DISTINCT collapses the repeated root rows the fetch join yields per cuisine.
	 */
	@Query("SELECT DISTINCT r FROM RestaurantEntity r LEFT JOIN FETCH r.cuisines c WHERE r.neighborhood.city = :city AND r.active = :active")
	List<RestaurantEntity> findByCityAndActive(@Param("city")CityEntity city, @Param("active") boolean active);

	/**
	 * The inner join on cuisines drops restaurants without cuisines; the neighborhood and cuisine
	 * are matched by id, and the city as an entity.
	 */
	@Query("SELECT r FROM RestaurantEntity r JOIN r.cuisines c WHERE r.neighborhood.id = :neighborhoodId AND c.id = :cuisineId AND r.neighborhood.city = :city AND r.active = :active")
	List<RestaurantEntity> findByCityNeighborhoodCuisine(@Param("city")CityEntity city, @Param("neighborhoodId") Integer neighborhoodId,
			@Param("cuisineId") Integer cuisineId, @Param("active") boolean active);

	@Query("SELECT r FROM RestaurantEntity r JOIN r.cuisines c WHERE c.id = :cuisine AND r.neighborhood.city = :city AND r.active = :active")
	List<RestaurantEntity> findByCityCuisine(@Param("city")CityEntity city, @Param("cuisine") Integer cuisine, @Param("active") boolean active);

	/**
	 * Has no cuisine join, so restaurants without cuisines are kept.
	 */
	@Query("SELECT r FROM RestaurantEntity r WHERE r.neighborhood.id = :neighborhoodId AND r.neighborhood.city = :city AND r.active = :active")
	List<RestaurantEntity> findByCityNeighborhood(@Param("city")CityEntity city, @Param("neighborhoodId") Integer neighborhoodId,
			@Param("active") boolean active);

	/**
	 * Newest restaurants come first; the Pageable picks how many of them are returned.
	 */
	@Query("SELECT r FROM RestaurantEntity r WHERE r.neighborhood.city = :city AND r.active = :active ORDER BY r.createTimestamp DESC")
	List<RestaurantEntity> findByCityAndActiveOrderByTimestamp(@Param("city")CityEntity city, @Param("active") boolean active, Pageable pageable);
	
	
	/**
	 * Like getCountByCityId, but it takes the city entity and the active flag as parameters.
	 */
	@Query("SELECT count(d) FROM RestaurantEntity d WHERE d.active = :active AND d.neighborhood.city=:city")
	long countByCityAndActive(@Param("city")CityEntity city, @Param("active") boolean active);


	/**
	 * The query string is used as a LIKE pattern, so callers supply the wildcards, for example
	 * "%sushi%". The inner cuisine join means a restaurant with no cuisines never matches, and
	 * DISTINCT removes duplicates when several cuisines match. Active is fixed at 1 here.
	 */
	@Query("SELECT distinct r FROM RestaurantEntity r JOIN r.cuisines c WHERE r.active = 1 AND r.neighborhood.city = :city AND (r.name like :query OR r.neighborhood.displayName like :query OR c.name like :query )")
	List<RestaurantEntity> findByCityAndTextQuery(@Param("city")CityEntity city, @Param("query") String query);

	/**
	 * Keeps restaurants that have at least one active promotion, via the subquery on place id, and
	 * returns their distinct features. The restaurant's active flag is a parameter, but the
	 * promotion's is fixed.
	 */
	@Query("SELECT distinct r.features FROM RestaurantEntity r WHERE r.neighborhood.city = :city AND r.active = :active AND r.id in (select p.place.id from PromotionEntity p where p.active = 1)")
	List<FeatureEntity> getFeatureHasPromotions(@Param("city") CityEntity city, @Param("active") boolean active);

	/**
	 * Same promotion subquery as getFeatureHasPromotions, but it returns the distinct
	 * neighborhoods.
	 */
	@Query("SELECT distinct r.neighborhood FROM RestaurantEntity r WHERE r.neighborhood.city = :city AND r.active = :active AND r.id in (select p.place.id from PromotionEntity p where p.active = 1)")
	List<NeighborhoodEntity> getNeighborhoodHasPromotions(@Param("city") CityEntity city, @Param("active") boolean active);

	/**
	 * Same promotion subquery, returning the distinct cuisines.
	 */
	@Query("SELECT distinct r.cuisines FROM RestaurantEntity r WHERE r.neighborhood.city = :city AND r.active = :active and r.id in (select p.place.id from PromotionEntity p where p.active = 1)")
	List<CuisineEntity> getCuininesHasPromotions(@Param("city") CityEntity city, @Param("active") boolean active);
	
	/**
	 * Lists the cuisines used by the city's active restaurants once each, sorted by name, for use
	 * as a filter list.
	 */
	@Query("SELECT distinct c FROM RestaurantEntity r JOIN r.cuisines c WHERE r.neighborhood.city = :city AND r.active = true ORDER BY c.name ASC")
	List<CuisineEntity> getCityActiveRestaurantCuinines(@Param("city") CityEntity city);
	
	@Query("SELECT distinct c FROM RestaurantEntity r JOIN r.styles c WHERE r.neighborhood.city = :city AND r.active = true ORDER BY c.name ASC")
    List<DiningStyleEntity> getCityActiveRestaurantDiningStyles(@Param("city") CityEntity city);
    
    @Query("SELECT distinct f FROM RestaurantEntity r JOIN r.features f WHERE r.neighborhood.city = :city AND r.active = true ORDER BY f.name ASC")
    List<FeatureEntity> getCityActiveRestaurantFeatures(@Param("city") CityEntity city);
    
    /**
     * Neighborhoods are sorted by displayName, not by name.
     */
    @Query("SELECT distinct r.neighborhood FROM RestaurantEntity r WHERE r.neighborhood.city = :city AND r.active = true ORDER BY r.neighborhood.displayName ASC")
    List<NeighborhoodEntity> getCityActiveRestaurantNeighborhoods(@Param("city") CityEntity city);
	
	/**
	 * Only the client's active restaurants are returned.
	 */
	@Query("SELECT r FROM RestaurantEntity r WHERE r.client = :client and r.active = 1")
	List<RestaurantEntity> findByClient(@Param("client") ClientEntity client);
	
	/**
	 * Queries property rows rather than restaurants, returning each venue of the client that has a
	 * property with this key once.
	 */
	@Query("SELECT DISTINCT r.venue FROM PropertyEntity r WHERE r.venue.client = :client AND r.property = :property")
	List<RestaurantEntity> findByClientAndProperty(@Param("client") ClientEntity client, @Param("property") String property);

	/**
	 * searchText is compared with the upper-cased name, so it should be upper case with its own
	 * wildcards: "PIZ%" matches "Pizzeria Roma".
	 */
	@Query("SELECT r FROM RestaurantEntity r WHERE r.neighborhood.city.id=:cityId AND r.active = true AND UPPER(r.name) LIKE :searchText ORDER BY r.name")
	List<RestaurantEntity> getSuggestionRestaurants(@Param("searchText") String searchText, @Param("cityId") int cityId, Pageable pageable);
	
	/**
	 * Same search as the overload above, but it also leaves out the given restaurant ids.
	 */
	@Query("SELECT r FROM RestaurantEntity r WHERE r.neighborhood.city.id=:cityId AND r.active = true AND r.id NOT IN (:excludeRestaurantIds) AND UPPER(r.name) LIKE :searchText ORDER BY r.name")
	List<RestaurantEntity> getSuggestionRestaurants(@Param("searchText") String searchText, @Param("cityId") int cityId, @Param("excludeRestaurantIds") List<Long> excludeRestaurantIds, Pageable pageable);
	
	/**
	 * Inner joins keep only restaurants sharing at least one listed cuisine and one listed
	 * feature. Grouping by restaurant and ordering by COUNT ranks them by matching (cuisine,
	 * feature) pairs: two shared cuisines and three shared features give 6, which beats 1×2=2.
	 * Only nonGuaranteed restaurants qualify, the given restaurant is excluded, and the active
	 * flag is not checked.
	 */
	@Query("SELECT r FROM RestaurantEntity r INNER JOIN r.cuisines rcu INNER JOIN r.features rf WHERE r.neighborhood.city.id = :cityId AND rcu IN :cuisines AND rf IN :features and r.id != :restaurantId AND r.nonGuaranteed=true GROUP BY r.id ORDER BY COUNT(r.id) DESC")
	List<RestaurantEntity> findSimilarRestaurants(@Param("cityId") int cityId, @Param("restaurantId") Long restaurantId, 
	        @Param("cuisines") List<CuisineEntity> cuisines, @Param("features") List<FeatureEntity> features, Pageable pageable);
}
