/*
 * Spring Data JPA repository for cuisines. It looks them up by id or id batch, lists cuisines of a
 * city's restaurants, and feeds random, popularity and name-suggestion listings. Each method runs
 * its JPQL when called. Where a Pageable is passed, it sets the offset and the number of rows
 * returned.
 */
package com.ro.lib.content.repo;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.restaurant.CuisineEntity;

import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CuisineRepository  extends JpaRepository<CuisineEntity, Integer> {

    @Query("select c from CuisineEntity c where c.id = :id")
    CuisineEntity getById(@Param("id") int id);

    /**
     * Returns the distinct cuisine collections of restaurants in the given city whose active flag
     * equals the argument, so passing false lists the cuisines of inactive restaurants only.
     */
    @Query("select distinct c.cuisines from RestaurantEntity c where c.neighborhood.city = :city and c.active = :active")
    List<CuisineEntity> findByCityAndActive(@Param("city") CityEntity city,@Param("active") boolean active);

    @Query("select c from CuisineEntity c where c.id IN :ids")
    List<CuisineEntity> findByIdIn(@Param("ids") List<Integer> ids);
    
    /**
     * Orders by the database RAND() function, so each call can return a different order. Only the
     * Pageable size limits the count; for example, page 0 with size 5 gives five random cuisines
     * served in the city.
     */
    @Query("SELECT DISTINCT c FROM CuisineEntity c, RestaurantEntity r INNER JOIN r.cuisines rc "
    		+ "WHERE c.id=rc.id AND r.neighborhood.city.id = :cityId ORDER BY RAND()")
    List<CuisineEntity> getRandomCuisines(@Param("cityId") int cityId, Pageable pageable);
    

    /**
     * Groups qualifying rows by cuisine and sorts by the row count, highest first. Rows qualify
     * when a visit has status DEPARTED, arrived strictly after dateTime, and was at a restaurant
     * in the city. Cuisines with no such visit never appear.
     */
    @Query("SELECT c FROM CuisineEntity c, VisitEntity v, RestaurantEntity r INNER JOIN r.cuisines rc "
    		+ "WHERE r.id = v.venue.id AND v.arrival > :dateTime AND v.status = 'DEPARTED'  "
    		+ "AND c.id=rc.id AND r.neighborhood.city.id = :cityId "
    		+ "GROUP BY c ORDER BY count(c) DESC")
    List<CuisineEntity> getPopularCuisines(@Param("cityId") int cityId, @Param("dateTime") LocalDateTime dateTime, Pageable pageable);
    
    /**
     * Only the name is upper-cased, so the caller passes upper-case searchText with its own LIKE
     * wildcards; for example, 'ITA%' matches 'Italian'. Results come only from active restaurants
     * and are sorted by name.
     */
    @Query("SELECT DISTINCT c FROM RestaurantEntity r JOIN r.cuisines c "
    		+ "WHERE r.neighborhood.city.id=:cityId AND r.active = true AND UPPER(c.name) LIKE :searchText ORDER BY c.name")
    List<CuisineEntity> getSuggestionCuisines(@Param("searchText") String searchText, @Param("cityId") int cityId, Pageable pageable);
    
    /**
     * Same search as the overload above, but leaves out cuisines whose id appears in
     * excludeCuisineIds.
     */
    @Query("SELECT DISTINCT c FROM RestaurantEntity r JOIN r.cuisines c "
    		+ "WHERE r.neighborhood.city.id=:cityId AND r.active = true AND c.id NOT IN (:excludeCuisineIds) AND UPPER(c.name) LIKE :searchText ORDER BY c.name")
    List<CuisineEntity> getSuggestionCuisines(@Param("searchText") String searchText, @Param("excludeCuisineIds") List<Integer> excludeCuisineIds, 
    		@Param("cityId") int cityId, Pageable pageable);

}
