/*
 * Spring Data JPA repository for promotions, with lookups by city, place, client and promo code.
 * Most city queries apply one active argument to both the promotion and its place. Most listings
 * drop corporate-exclusive promotions, while findPromotionsForPartner keeps only those. Queries
 * joining p.dates keep promotions with a date after CURDATE(), and DISTINCT makes a promotion with
 * several future dates appear once.
 */
package com.ro.lib.content.repo;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.PlaceEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity;

import java.util.List;

import org.joda.time.LocalDate;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PromotionRepository extends JpaRepository<PromotionEntity, Long>, JpaSpecificationExecutor<PromotionEntity>
{

	/**
	 * One active argument filters both promotion and place, so false returns inactive promotions
	 * at inactive places, not every inactive promotion.
	 */
	@Query("SELECT p FROM PromotionEntity p WHERE p.place.neighborhood.city = :city AND p.active = :active AND p.place.active=:active ORDER BY p.updateTimestamp DESC")
	List<PromotionEntity> findByCityAndActive(@Param("city") CityEntity city, 
			@Param("active") boolean active);

	/**
	 * Same as the two-argument form, but corporateExclusive must also equal the given flag.
	 */
	@Query("SELECT p FROM PromotionEntity p WHERE p.place.neighborhood.city = :city AND p.active = :active AND p.place.active=:active and p.corporateExclusive = :corporateExclusive ORDER BY p.updateTimestamp DESC")
	List<PromotionEntity> findByCityAndActive(@Param("city") CityEntity city, 
			@Param("active") boolean active,
			@Param("corporateExclusive") boolean corporateExclusive);

	/**
	 * Returns only OFFER promotions with a date after today, excluding corporate-exclusive ones.
	 * Sorting is by webOrder, then by latest update.
	 */
	@Query("SELECT DISTINCT p FROM PromotionEntity p JOIN p.dates d WHERE p.place.neighborhood.city = :city AND p.active = :active AND p.place.active=:active AND d > CURDATE() AND p.type = 'OFFER' AND p.corporateExclusive != 1 ORDER BY  p.webOrder DESC, p.updateTimestamp DESC")
	List<PromotionEntity> findPromotionsByCityAndActive(@Param("city") CityEntity city, 
			@Param("active") boolean active);

	/**
	 * EVENT promotions; unlike the offer query, this does not join dates, so events with no future
	 * date are still returned.
	 */
	@Query("SELECT p FROM PromotionEntity p WHERE p.place.neighborhood.city = :city AND p.active = :active AND p.place.active=:active AND p.type = 'EVENT' AND p.corporateExclusive != 1 ORDER BY p.updateTimestamp DESC")
	List<PromotionEntity> findEventsByCityAndActive(@Param("city") CityEntity city, 
			@Param("active") boolean active);

	/**
	 * Covers every promotion type and applies no date check.
	 */
	@Query("SELECT p FROM PromotionEntity p WHERE p.place.neighborhood.city = :city AND p.active = :active AND p.place.active=:active AND p.corporateExclusive != 1 ORDER BY  p.webOrder DESC, p.updateTimestamp DESC")
	List<PromotionEntity> findByCityActiveAndOnline(@Param("city") CityEntity city, 
			@Param("active") boolean active);

	/**
	 * Paged form of the query above, with the same filter and order.
	 */
	@Query("SELECT p FROM PromotionEntity p WHERE p.place.neighborhood.city = :city AND p.active = :active AND p.place.active=:active AND p.corporateExclusive != 1 ORDER BY  p.webOrder DESC, p.updateTimestamp DESC")
	List<PromotionEntity> findByCityActiveAndOnline(@Param("city") CityEntity city, 
			@Param("active") boolean active, 
			Pageable pageable);

	/**
	 * Sorts with RAND(), so the Pageable size sets how many random future-dated promotions come
	 * back per call.
	 */
	@Query("SELECT DISTINCT p FROM PromotionEntity p JOIN p.dates d WHERE p.place.neighborhood.city = :city AND p.active = :active AND p.place.active=:active AND d > CURDATE() AND p.corporateExclusive != 1 ORDER BY RAND()")
	List<PromotionEntity> findRandomByCityAndActive(@Param("city") CityEntity city, 
			@Param("active") boolean active, 
			Pageable pageable);

	/**
	 * Returns all promotions of the place, whatever their active flags, most recently updated
	 * first.
	 */
	@Query("SELECT p FROM PromotionEntity p WHERE p.place = :place ORDER BY p.updateTimestamp DESC")
	List<PromotionEntity> findByPlace(@Param("place") PlaceEntity place);

	/**
	 * Uses MEMBER OF to keep city promotions whose dates include the given date, with no active or
	 * corporate-exclusive filter.
	 */
	@Query("SELECT p FROM PromotionEntity p WHERE p.place.neighborhood.city = :city AND :date member p.dates")
	List<PromotionEntity> getByCityAndDate(@Param("city") CityEntity city, @Param("date") LocalDate date);

	/**
	 * Partner listing of active, corporate-exclusive promotions at an active place with a date
	 * after today.
	 */
	@Query("SELECT DISTINCT p FROM PromotionEntity p JOIN p.dates d WHERE p.place.id = :venueId AND p.active = 1 AND p.place.active=1 AND d > CURDATE() AND p.corporateExclusive = 1 ORDER BY p.updateTimestamp DESC")
	List<PromotionEntity> findPromotionsForPartner(@Param("venueId") Long venueId);
	
	/**
	 * Derived lookup by clean URL that returns null when nothing matches.
	 */
	PromotionEntity findOneByCleanUrl(String cleanUrl);

	/**
	 * Filters by the place's client rather than the city, and unlike the city queries does not
	 * check whether the place is active.
	 */
	@Query("SELECT DISTINCT p FROM PromotionEntity p JOIN p.dates d WHERE p.place.client = :client AND p.active = :active AND d > CURDATE() AND p.type = 'OFFER' AND p.corporateExclusive != 1 ORDER BY  p.webOrder DESC, p.updateTimestamp DESC")
	List<PromotionEntity> findPromotionsByClientAndActive(@Param("client") ClientEntity client, 
			@Param("active") boolean active);
	
	/**
	 * Event counterpart of the client offer query, with the same future-date and non-exclusive
	 * rules.
	 */
	@Query("SELECT DISTINCT p FROM PromotionEntity p JOIN p.dates d WHERE p.place.client = :client AND p.active = :active AND d > CURDATE() AND p.type = 'EVENT' AND p.corporateExclusive != 1 ORDER BY  p.webOrder DESC, p.updateTimestamp DESC")
	List<PromotionEntity> findEventsByClientAndActive(@Param("client") ClientEntity client, 
			@Param("active") boolean active);
	
	/**
	 * Paged form of the two-argument findByCityAndActive.
	 */
	@Query("SELECT p FROM PromotionEntity p WHERE p.place.neighborhood.city = :city AND p.active = :active AND p.place.active=:active ORDER BY p.updateTimestamp DESC")
	List<PromotionEntity> findByCityAndActive(@Param("city") CityEntity city, 
			@Param("active") boolean active, Pageable pageable);

	/**
	 * Returns the active promotion at the venue whose promo code matches exactly, or null if none.
	 * Spring Data throws if more than one matches.
	 */
	@Query("SELECT p FROM PromotionEntity p WHERE p.place.id = :venueId AND p.promoCode = :promoCode AND p.active = 1")
	PromotionEntity findByPromoCode(@Param("venueId") Long venueId, @Param("promoCode") String promoCode);
}
