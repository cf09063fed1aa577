package com.ro.lib.common.repo;

import com.ro.lib.common.entity.contact.NeighborhoodEntity;

import java.util.List;
import java.util.Set;

import org.joda.time.LocalDateTime;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * Neighborhood lookups. City-scoped queries reach neighborhoods through the restaurants in them,
 * as CuisineRepository does for cuisines.
 */
public interface NeighborhoodRepository extends JpaRepository<NeighborhoodEntity, Integer> {

    /**
     * The Pageable size sets how many random picks come back.
     */
    @Query("SELECT DISTINCT n FROM NeighborhoodEntity n, RestaurantEntity r "
    		+ "WHERE n.id = r.neighborhood.id AND n.city.id = :cityId ORDER BY RAND()")
    List<NeighborhoodEntity> getRandomNeighborhoods(@Param("cityId") int cityId, Pageable pageable);

    @Query("SELECT n FROM NeighborhoodEntity n WHERE n.id IN :ids")
    List<NeighborhoodEntity> getNeighborhoodsByIds(@Param("ids") Set<Integer> ids);

    /**
     * Ranks neighborhoods by departed visits to their restaurants arriving strictly after dateTime.
     */
    @Query("SELECT n FROM NeighborhoodEntity n, VisitEntity v, RestaurantEntity r "
    		+ "WHERE r.id = v.venue.id AND v.arrival > :dateTime AND v.status = 'DEPARTED' "
    		+ "AND n.id = r.neighborhood.id AND n.city.id = :cityId "
    		+ "GROUP BY n ORDER BY count(n) DESC")
    List<NeighborhoodEntity> getPopularNeighborhoods(@Param("cityId") int cityId, @Param("dateTime") LocalDateTime dateTime, Pageable pageable);

    /**
     * searchText is matched as given against the upper-cased display name, so the caller must
     * upper-case it and supply any % wildcards.
     */
    @Query("SELECT DISTINCT n FROM RestaurantEntity r JOIN r.neighborhood n "
    		+ "WHERE n.city.id = :cityId AND r.active = true AND UPPER(n.displayName) LIKE :searchText ORDER BY n.displayName")
    List<NeighborhoodEntity> getSuggestionNeighborhoods(@Param("searchText") String searchText, @Param("cityId") int cityId, Pageable pageable);

    @Query("SELECT DISTINCT n FROM RestaurantEntity r JOIN r.neighborhood n "
    		+ "WHERE n.city.id = :cityId AND r.active = true AND n.id NOT IN (:excludeIds) AND UPPER(n.displayName) LIKE :searchText ORDER BY n.displayName")
    List<NeighborhoodEntity> getSuggestionNeighborhoods(@Param("searchText") String searchText, @Param("cityId") int cityId,
    		@Param("excludeIds") List<Integer> excludeIds, Pageable pageable);
}
