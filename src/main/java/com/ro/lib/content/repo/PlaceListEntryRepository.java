/*
 * Spring Data JPA repository that counts and pages the entries of a place list, in two variants.
 * Plain entries count only when their restaurant is active. Promotion entries count only when both
 * the promotion and its place are active. Each count query uses the same filter as its page query,
 * so a count agrees with the matching page totals.
 */
package com.ro.lib.content.repo;

import com.ro.lib.content.entity.list.PlaceListEntity;
import com.ro.lib.content.entity.list.PlaceListEntryEntity;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PlaceListEntryRepository extends JpaRepository<PlaceListEntryEntity, Integer> {

	@Query("SELECT COUNT(p) FROM PlaceListEntryEntity p WHERE p.placeList = :placeList AND p.resturant.active = 1")
	int countByPlaceList(@Param("placeList") PlaceListEntity placeList);

	/**
	 * Selects PromotionListEntryEntity rows even though the repository is typed for
	 * PlaceListEntryEntity.
	 */
	@Query("SELECT COUNT(p) FROM PromotionListEntryEntity p WHERE p.placeList = :placeList AND p.promotion.active = 1 AND p.promotion.place.active = 1")
	int countByPromotionPlaceList(@Param("placeList") PlaceListEntity placeList);
	
	@Query("SELECT p FROM PlaceListEntryEntity p WHERE p.placeList = :placeList AND p.resturant.active = 1")
    Page<PlaceListEntryEntity> findByPlaceList(@Param("placeList") PlaceListEntity placeList, Pageable pageable);
	
	/**
	 * The Pageable sets the offset and size, and Spring Data runs an extra count query to fill the
	 * Page totals.
	 */
	@Query("SELECT p FROM PromotionListEntryEntity p WHERE p.placeList = :placeList AND p.promotion.active = 1 AND p.promotion.place.active = 1")
    Page<PlaceListEntryEntity> findByPromotionPlaceList(@Param("placeList") PlaceListEntity placeList, Pageable pageable);

}
