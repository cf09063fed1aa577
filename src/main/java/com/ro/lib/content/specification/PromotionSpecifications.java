/*
 * Builds Spring Data JPA Specifications that filter PromotionEntity rows by list, city, activity,
 * type, date, neighborhood, feature, cuisine, dining style and price range. Filters on the
 * promotion's place reuse the protected predicate helpers of PlaceSpecifications through the
 * promo.place path, so place rules are defined once. Criteria on collections and on schedule or
 * restaurant rows are written as correlated EXISTS subqueries keyed on the promotion or place id,
 * which keeps each promotion to one result row. matchActivePromo instead joins a collection
 * directly and turns on DISTINCT. Callers combine the returned specifications, and toPredicate
 * runs each time a query is built.
 */
package com.ro.lib.content.specification;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.FeatureEntity;
import com.ro.lib.content.entity.PlaceEntity;
import com.ro.lib.content.entity.list.PlaceListEntity;
import com.ro.lib.content.entity.list.PromotionListEntryEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity.PromotionType;
import com.ro.lib.content.entity.promotion.PromotionScheduleEntity;
import com.ro.lib.content.entity.restaurant.CuisineEntity;
import com.ro.lib.content.entity.restaurant.DiningStyleEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;
import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.PluralAttribute;

import org.hibernate.jpa.criteria.path.PluralAttributePath;
import org.joda.time.LocalDate;
import org.springframework.data.jpa.domain.Specification;

public class PromotionSpecifications {
	public static Specification<PromotionEntity> matchList(
			final PlaceListEntity list) {
		return new Specification<PromotionEntity>() {
			public Predicate toPredicate(Root<PromotionEntity> promo,
					CriteriaQuery<?> query, CriteriaBuilder cb) {
				// A correlated EXISTS, so a promotion with several entries in the same list appears
				// once. list must not be null.
				Subquery<PromotionListEntryEntity> subquery = query.subquery(PromotionListEntryEntity.class);
				Root<PromotionListEntryEntity> promotionListEntryRoot = subquery
						.from(PromotionListEntryEntity.class);
				Path<PromotionEntity> path = promotionListEntryRoot
						.get("promotion");
				// Both conditions are needed: the first selects entries of the given list, and the
				// second ties the entry to the outer promotion.
				return cb.exists(subquery.select(promotionListEntryRoot).where(cb.and(cb.equal(promotionListEntryRoot
						.get("placeList").get("id"), list.getId()),
						cb.equal(path.get("id"), promo.get("id")))));

			}
		};
	}

	/**
	 * Delegates to the place city rule through promo.place, so a promotion matches when its
	 * place's neighborhood belongs to city.
	 */
	public static Specification<PromotionEntity> matchCity(
			final CityEntity city) {
		return new Specification<PromotionEntity>() {
			public Predicate toPredicate(Root<PromotionEntity> promo,
					CriteriaQuery<?> query, CriteriaBuilder cb) {
				Path<PlaceEntity> place = promo.get("place");
				return PlaceSpecifications.matchCityPredicate(place, query, cb,
						city);
			}
		};
	}

	/**
	 * A promotion counts as active only when both its own active flag and its place's active flag
	 * are true.
	 */
	public static Specification<PromotionEntity> matchActive() {
		return new Specification<PromotionEntity>() {
			public Predicate toPredicate(Root<PromotionEntity> promo,
					CriteriaQuery<?> query, CriteriaBuilder cb) {
				Path<PlaceEntity> place = promo.get("place");
				Predicate placeActivePredicate = PlaceSpecifications
						.matchActivePredicate(place, query, cb);
				return cb.and(cb.equal(promo.get("active"), Boolean.TRUE),
						placeActivePredicate);
			}
		};
	}

	/**
	 * Keeps promotions that are not corporate-exclusive. cb.and with a single predicate behaves as
	 * that predicate alone.
	 */
	public static Specification<PromotionEntity> matchCorporate() {
		return new Specification<PromotionEntity>() {
			public Predicate toPredicate(Root<PromotionEntity> promo,
					CriteriaQuery<?> query, CriteriaBuilder cb) {
				return cb.and(cb.equal(promo.get("corporateExclusive"),
						Boolean.FALSE));
			}
		};
	}

	/**
	 * Matches any promotion whose type is one of types, through an SQL IN.
	 */
	public static Specification<PromotionEntity> matchType(final List<PromotionType> types){
		return new Specification<PromotionEntity>(){
			@Override
			public Predicate toPredicate(Root<PromotionEntity> promo, CriteriaQuery<?> query, CriteriaBuilder cb){
				Expression<PromotionType> exp= promo.get("type");
				return exp.in(types);
			}
		};
	}

	public static Specification<PromotionEntity> matchType(final PromotionType type){
		return new Specification<PromotionEntity>(){
			@Override
			public Predicate toPredicate(Root<PromotionEntity> promo, CriteriaQuery<?> query, CriteriaBuilder cb){
				return cb.equal(promo.get("type"), type);
			}
		};
	}
	
	/**
	 * Matches when a schedule row for this promotion has exactly the given date. Schedule rows
	 * refer to the promotion through a plain promotionId column, so the correlation compares ids
	 * rather than entities.
	 */
	public static Specification<PromotionEntity> matchDate(final LocalDate date) {
		return new Specification<PromotionEntity>(){
			@Override
			public Predicate toPredicate(Root<PromotionEntity> promo, CriteriaQuery<?> query, CriteriaBuilder cb){
			
				Subquery<PromotionScheduleEntity> subquery = query.subquery(PromotionScheduleEntity.class);
				Root<PromotionScheduleEntity> scheduleRoot = subquery.from(PromotionScheduleEntity.class);
				subquery
					.select(scheduleRoot)
					.where(
						cb.and(
							cb.equal(scheduleRoot.get("date"),date),
							cb.equal(scheduleRoot.get("promotionId"), promo.get("id"))
						)
					);
				
				return cb.exists(subquery);
			}
		};
	}
	/**
	 * Inner-joins the dates collection, which yields one row per date, so distinct is switched on
	 * to return each promotion once. A promotion matches if any of its dates is strictly after
	 * today, so one whose last date is today is excluded. Today is LocalDate.now() in the JVM
	 * default time zone, taken when the predicate is built.
	 */
	public static Specification<PromotionEntity> matchActivePromo(){
		return new Specification<PromotionEntity>(){
			@Override
			public Predicate toPredicate(Root<PromotionEntity> promo, CriteriaQuery<?> query, CriteriaBuilder cb){
				query.distinct(true);
				// The cast to Hibernate's PluralAttributePath makes this work only under
				// Hibernate. It obtains the collection's attribute metadata so that promo.join can
				// take it as a ListAttribute.
				PluralAttribute datesAttribute = ((PluralAttributePath)promo.get("dates")).getAttribute();
				Path<LocalDate> promoDates = promo.join((ListAttribute)datesAttribute, JoinType.INNER);
				Expression<LocalDate> todaysDate = cb.literal(LocalDate.now());
				return cb.greaterThan(promoDates, todaysDate);
			}
		};
	}
	/**
	 * Applies the place neighborhood rule to the promotion's place, so a parent neighborhood id
	 * also matches promotions at places in its sub-neighborhoods.
	 */
	public static Specification<PromotionEntity> matchNeighborhoodIds(final List<Integer> neighborhoodIds)
	{
		return new Specification<PromotionEntity>() {
			@Override
			public Predicate toPredicate(Root<PromotionEntity> promo, CriteriaQuery<?> query, CriteriaBuilder cb)
			{
				Path<PlaceEntity> place = promo.get("place");
				return PlaceSpecifications.matchNeighborhoodIdsPredicate(place, query, cb, neighborhoodIds);
			}
		};
	}
	
	/**
	 * True when the promotion's place has at least one of featureIds. The subquery compares the
	 * place entity itself to promo.place.
	 */
	public static Specification<PromotionEntity> matchFeatureIds(final List<Integer> featureIds)
	{
		return new Specification<PromotionEntity>()
		{
			@Override
			public Predicate toPredicate(Root<PromotionEntity> promo, CriteriaQuery<?> query, CriteriaBuilder cb)
			{
					Subquery<PlaceEntity> subquery = query.subquery(PlaceEntity.class);
					Root<PlaceEntity> placeRoot = subquery.from(PlaceEntity.class);
					Join<PlaceEntity,FeatureEntity> featureJoin = placeRoot.join("features");
					subquery.select(placeRoot).where(
							cb.and(featureJoin.get("id").in(featureIds),cb.equal(placeRoot,promo.get("place")))
							);
					return cb.exists(subquery);
			}
		};
	}
	
	/**
	 * Matches when the restaurant whose id equals the promotion's place id serves at least one of
	 * cuisineIds. A place with no restaurant row of that id never matches.
	 */
	public static Specification<PromotionEntity> matchCuisineIds(final List<Integer> cuisineIds) 
	{
		return new Specification<PromotionEntity>() 
		{
			@Override
			public Predicate toPredicate(Root<PromotionEntity> promo, CriteriaQuery<?> query, CriteriaBuilder cb) 
			{
					Subquery<RestaurantEntity> subquery = query.subquery(RestaurantEntity.class);
					Root<RestaurantEntity> restaurantRoot = subquery.from(RestaurantEntity.class);
					
			   Join<RestaurantEntity, CuisineEntity> cuisines = restaurantRoot.join("cuisines");
					
					subquery.select(restaurantRoot).where(
						cb.and(cuisines.get("id").in(cuisineIds), 
								cb.equal(restaurantRoot.get("id"), promo.get("place").get("id"))));
					return cb.exists(subquery);
			}
		};
	}
	
	
	/**
	 * Same shape as the cuisine filter, but it checks the restaurant's dining styles.
	 */
	public static Specification<PromotionEntity> matchStyleIds(final List<Integer> styleIds) 
	{
		return new Specification<PromotionEntity>() 
		{
			@Override
			public Predicate toPredicate(Root<PromotionEntity> promo, CriteriaQuery<?> query, CriteriaBuilder cb) 
			{
					Subquery<RestaurantEntity> subquery = query.subquery(RestaurantEntity.class);
					Root<RestaurantEntity> restaurantRoot = subquery.from(RestaurantEntity.class);
					
			   Join<RestaurantEntity, DiningStyleEntity> styles = restaurantRoot.join("styles");
					
					subquery.select(restaurantRoot).where(
						cb.and(styles.get("id").in(styleIds), 
								cb.equal(restaurantRoot.get("id"), promo.get("place").get("id"))));
					return cb.exists(subquery);
			}
		};
	}
	
	/**
	 * This filter takes the date as a parameter and checks schedule rows, where matchActivePromo
	 * checks the dates collection. A promotion matches if any schedule date is strictly after
	 * currentDate. A promotion scheduled only on currentDate does not match; one also scheduled
	 * the next day does.
	 */
	public static Specification<PromotionEntity> matchActive(final LocalDate currentDate)
	{
		return new Specification<PromotionEntity>()
		{
			@Override
			public Predicate toPredicate(Root<PromotionEntity> promo, CriteriaQuery<?> query, CriteriaBuilder cb)
			{

				Subquery<PromotionScheduleEntity> subquery = query.subquery(PromotionScheduleEntity.class);
				Root<PromotionScheduleEntity> scheduleRoot = subquery.from(PromotionScheduleEntity.class);
				subquery
					.select(scheduleRoot)
					.where(
							cb.and(
									cb.greaterThan(scheduleRoot.get("date"), currentDate), 
									cb.equal(scheduleRoot.get("promotionId"), promo.get("id"))
							)
					);
				return cb.exists(subquery);
			}
		};
	}
	
	/**
	 * Matches when the restaurant sharing the promotion's place id has a priceRange equal to one
	 * of the given strings. No join is needed because priceRange is a single column on the
	 * restaurant.
	 */
	public static Specification<PromotionEntity> matchPriceRanges(final List<String> priceRanges) 
	{
		return new Specification<PromotionEntity>() 
		{
			@Override
			public Predicate toPredicate(Root<PromotionEntity> promo, CriteriaQuery<?> query, CriteriaBuilder cb) 
			{
					Subquery<RestaurantEntity> subquery = query.subquery(RestaurantEntity.class);
					Root<RestaurantEntity> restaurantRoot = subquery.from(RestaurantEntity.class);
					
					subquery.select(restaurantRoot).where(
						cb.and(restaurantRoot.get("priceRange").in(priceRanges), 
								cb.equal(restaurantRoot.get("id"), promo.get("place").get("id"))));
					return cb.exists(subquery);
			}
		};
	}
}
