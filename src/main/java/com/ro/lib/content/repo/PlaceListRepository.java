/*
 * Spring Data JPA repository for place lists. It offers derived single lookups by title or clean
 * URL and the active lists of a city, newest first.
 */
package com.ro.lib.content.repo;

import com.ro.lib.content.entity.list.PlaceListEntity;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PlaceListRepository extends JpaRepository<PlaceListEntity, Integer> {

	/**
	 * Derived single-result query that returns null when no list has this title.
	 */
	PlaceListEntity findOneByTitle(String title);
	
	PlaceListEntity findOneByCleanUrl(String cleanUrl);
	
	/**
	 * Sorts by create_timestamp descending so the newest lists come first. The Pageable caps the
	 * count; for example, size 3 returns the three latest active lists.
	 */
	@Query("select pl from PlaceListEntity pl where pl.city.id = :cityId AND active = 1 ORDER BY create_timestamp DESC")
    List<PlaceListEntity> findRecentLists(@Param("cityId") int cityId, Pageable pageable);

	/**
	 * Unpaged overload with the same filter and order, returning every active list of the city.
	 */
	@Query("select pl from PlaceListEntity pl where pl.city.id = :cityId AND active = 1 ORDER BY create_timestamp DESC")
    List<PlaceListEntity> findRecentLists(@Param("cityId") int cityId);
}
