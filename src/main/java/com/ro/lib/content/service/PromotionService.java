/*
 * Spring service for promotion lookups, mostly passing through to the promotion repository with
 * active fixed to true. The date-range search loads the active online promotions and filters them
 * in memory by their dates. The promo-code lookups can also reject promotions whose temporal rule
 * has expired at a given time. Criteria searches accept Specifications, and getActivePromotions
 * builds one from the city, the active flag and today's date in the city's time zone.
 */
package com.ro.lib.content.service;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity;
import com.ro.lib.content.repo.PromotionRepository;
import com.ro.lib.content.specification.PromotionSpecifications;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specifications;
import org.springframework.stereotype.Service;

@Service
public class PromotionService {
	

	@Autowired
	private PromotionRepository promotionRepo;
	
	public List<PromotionEntity> findByCity(CityEntity city){
		return promotionRepo.findByCityAndActive(city, true);
	}

	public List<PromotionEntity> findByCityActiveAndOnline(CityEntity city){
		return promotionRepo.findByCityActiveAndOnline(city, true);
	}

	public List<PromotionEntity> findByCityActiveAndOnline(CityEntity city, int page, int pageSize){
		return promotionRepo.findByCityActiveAndOnline(city, true, new PageRequest(page, pageSize));
	}

	public List<PromotionEntity> findByCityAndDate(CityEntity city, LocalDate start){
		// A one-day range covering only start: the end is start plus one day, excluded.
		return findByCityAndDateRange(city, start, start.plusDays(1));
	}
	
	
	/**
	 * Loads every active online promotion of the city and keeps those with a date from start up to,
	 * not including, end; the filtering happens in memory.
	 */
	public List<PromotionEntity> findByCityAndDateRange(CityEntity city, LocalDate start, LocalDate end){
		List<PromotionEntity> promotions = new ArrayList<>();
		
		for(PromotionEntity promotion : promotionRepo.findByCityActiveAndOnline(city, true)){
			for(LocalDate date : promotion.getDates()){
				// start is included and end excluded: with end = start + 1 day, only dates equal
				// to start match.
				if(!date.isBefore(start) && date.isBefore(end)){
					promotions.add(promotion);
					// Stops at the first matching date so a promotion with several dates in range
					// is added once.
					break;
				}
			}
		}
		return promotions;
	}

	public List<PromotionEntity> findPromotionsByCity(CityEntity city) {
		return promotionRepo.findPromotionsByCityAndActive(city, true);
	}

	public List<PromotionEntity> findEventsByCity(CityEntity city) {
		return promotionRepo.findEventsByCityAndActive(city, true);
	}

	public List<PromotionEntity> findRandomByCity(CityEntity city, int count) {
		// Asks for the first page sized to count, so at most count promotions come back.
		return promotionRepo.findRandomByCityAndActive(city, true, new PageRequest(0,count));
	}

	public PromotionEntity getPromotionById(Long promotionId) {
		// findOne returns null when no promotion has this id.
		return promotionRepo.findOne(promotionId);
	}

	public List<PromotionEntity> findByCity(CityEntity city,
			boolean corporateExclusive) {
		return promotionRepo.findByCityAndActive(city, true, corporateExclusive);
	}

	public List<PromotionEntity> findPromotionsForPartner(Long venueId){
		return promotionRepo.findPromotionsForPartner(venueId);
	}
	
	public List<PromotionEntity> findPromotionsByClientAndActive(ClientEntity client){
		return promotionRepo.findPromotionsByClientAndActive(client, true);
	}
	
	public List<PromotionEntity> findEventsByClientAndActive(ClientEntity client){
		return promotionRepo.findEventsByClientAndActive(client, true);
	}
	
	public PromotionEntity getPromotionByPromoCode(long venueId, String promoCode){
		// A null or empty code returns null without querying.
		if(promoCode == null || promoCode.isEmpty()){
			return null;
		}
		return promotionRepo.findByPromoCode(venueId, promoCode);
	}


	public PromotionEntity getPromotionByPromoCode(long venueId, LocalDateTime localDateTime, String promoCode){
		PromotionEntity promotionEntity = getPromotionByPromoCode(venueId, promoCode);
		// The promotion is returned only if it exists and its temporal rule is not expired at
		// localDateTime; otherwise the result is null.
		if(promotionEntity != null && !promotionEntity.getTemporalRule().isExpired(localDateTime)){
			return promotionEntity;
		}
		return null;
	}

	public List<PromotionEntity> findByCity(CityEntity city, int page, int size) {
		// PageRequest is zero-based, so page 0 is the first page of size rows.
		return promotionRepo.findByCityAndActive(city, true, new PageRequest(page, size));
	}

	public Page<PromotionEntity> findAll(Specifications<PromotionEntity> specification, Pageable pageable){
		return promotionRepo.findAll(specification, pageable);
	}

	public List<PromotionEntity> findAll(Specifications<PromotionEntity> specification){
		return promotionRepo.findAll(specification);
	}

	public Long count(Specifications<PromotionEntity> specification){
		return promotionRepo.count(specification);
	}

	public List<PromotionEntity> getActivePromotions(CityEntity city) {
		// Today is computed in the city's time zone from getDateTimeZone, so near midnight it can
		// differ from the server's date. The city, active-flag and date criteria are all combined
		// with AND.
		Specifications<PromotionEntity> specification = Specifications.where(PromotionSpecifications.matchCity(city)).and(PromotionSpecifications.matchActive()).and(PromotionSpecifications.matchActive(LocalDate.now(DateTimeZone.forID(city.getDateTimeZone()))));
		return findAll(specification);
	}
}
