/*
 * Spring Data JPA repository for dining styles. It looks them up by id batch and suggests names
 * from the styles of active restaurants in one city, optionally leaving out ids already chosen.
 */
package com.ro.lib.content.repo;

import com.ro.lib.content.entity.restaurant.DiningStyleEntity;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface DiningStyleRepository  extends JpaRepository<DiningStyleEntity, Integer> {

    @Query("select c from DiningStyleEntity c where c.id IN :ids")
    List<DiningStyleEntity> findByIdIn(@Param("ids") List<Integer> ids);
    
    /**
     * UPPER(name) is matched against searchText exactly as given, so the caller supplies
     * upper-case text and wildcards. Results are distinct, sorted by name and paged by the
     * Pageable.
     */
    @Query("SELECT DISTINCT c FROM RestaurantEntity r JOIN r.styles c "
    		+ "WHERE r.neighborhood.city.id=:cityId AND r.active = true AND UPPER(c.name) LIKE :searchText ORDER BY c.name")
    List<DiningStyleEntity> getSuggestionStyles(@Param("searchText") String searchText, @Param("cityId") int cityId, Pageable pageable);
    
    /**
     * The parameter named excludeCuisineIds holds dining style ids here, compared against each
     * style's id.
     */
    @Query("SELECT DISTINCT c FROM RestaurantEntity r JOIN r.styles c "
    		+ "WHERE r.neighborhood.city.id=:cityId AND r.active = true AND c.id NOT IN (:excludeCuisineIds) AND UPPER(c.name) LIKE :searchText ORDER BY c.name")
    List<DiningStyleEntity> getSuggestionStyles(@Param("searchText") String searchText, @Param("excludeCuisineIds") List<Integer> excludeCuisineIds, 
    		@Param("cityId") int cityId, Pageable pageable);
}
