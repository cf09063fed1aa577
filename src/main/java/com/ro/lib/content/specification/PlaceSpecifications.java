/*
 * Builds Spring Data JPA Specification and Sort objects for querying PlaceEntity rows. Each public
 * factory returns an anonymous Specification whose toPredicate builds a Criteria predicate when a
 * query runs, so callers can combine several of them. The simple filters delegate to protected
 * static helpers that accept any Path to a place, which lets PromotionSpecifications apply the
 * same rules to a promotion's place. Collection filters use correlated EXISTS subqueries, so the
 * outer query still returns each place once. The Sort factories name entity properties to use
 * alongside these specifications.
 */
package com.ro.lib.content.specification;

import com.ro.lib.common.domain.venue.VenueType;
import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;
import com.ro.lib.content.entity.FeatureEntity;
import com.ro.lib.content.entity.PlaceEntity;
import com.ro.lib.content.entity.restaurant.CuisineEntity;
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

import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.jpa.domain.Specification;

public class PlaceSpecifications {
	public static Specification<PlaceEntity> matchType(final VenueType type) {
		return new Specification<PlaceEntity>() {
			public Predicate toPredicate(Root<PlaceEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb) {
				return matchTypePredicate(place, query, cb, type);
			}
		};
	}
	public static Specification<PlaceEntity> matchCity(final CityEntity city) {
		return new Specification<PlaceEntity>() {
			public Predicate toPredicate(Root<PlaceEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb) {
				return matchCityPredicate(place, query, cb, city);
			}
		};
	}
	public static Specification<PlaceEntity> matchActive() {
		return new Specification<PlaceEntity>() {
			public Predicate toPredicate(Root<PlaceEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb) {
				return matchActivePredicate(place, query, cb);
			}
		};
	}

	public static Specification<PlaceEntity> matchGauranteedRestaurants() {
		return new Specification<PlaceEntity>() {
			public Predicate toPredicate(Root<PlaceEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb) {
				return matchGauranteedRestaurantsPredicate(place, query, cb);
			}
		};
	}
	public static Specification<PlaceEntity> matchNeighborhoodIds(final List<Integer> neighborhoodIds)
	{
		return new Specification<PlaceEntity>()
			{
				@Override
				public Predicate toPredicate(Root<PlaceEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb) {
					return matchNeighborhoodIdsPredicate(place, query, cb, neighborhoodIds);
				}
			};
	}
	
	/**
	 * Matches a place that has at least one of featureIds, not all of them. The subquery joins
	 * features and is tied to the outer row by cb.equal(placeRoot, place). EXISTS avoids producing
	 * one outer row per matching feature. For example, ids [1, 2] match a place that has only
	 * feature 2.
	 */
	public static Specification<PlaceEntity> matchFeatureIds(final List<Integer> featureIds)
	{
		return new Specification<PlaceEntity>()
		{
			@Override
			public Predicate toPredicate(Root<PlaceEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb)
			{
					Subquery<PlaceEntity> subquery = query.subquery(PlaceEntity.class);
					Root<PlaceEntity> placeRoot = subquery.from(PlaceEntity.class);
					Join<PlaceEntity,FeatureEntity> featureJoin = placeRoot.join("features");
					subquery.select(placeRoot).where(
							cb.and(featureJoin.get("id").in(featureIds),cb.equal(placeRoot,place))
							);
					return cb.exists(subquery);
			}
		};
	}
	
	/**
	 * Case-insensitive substring search: both the column and queryStr are lowercased and wrapped
	 * in %, so "sushi" matches a name "Tokyo Sushi Bar". queryStr must not be null, because
	 * toLowerCase is called on it directly.
	 */
	public static Specification<PlaceEntity> stringSearch(final String queryStr)
	{
    	return new Specification<PlaceEntity>()
		{
    		@Override
    		public Predicate toPredicate(Root<PlaceEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb)
    		{
    			Expression<String> namePath = place.get("name");
				// A left join, so a place with no neighborhood can still match on name or cuisine.
				Expression<String> neighborhoodPath = place.join("neighborhood", JoinType.LEFT).get("displayName");
				
				// The cuisine branch matches only when a restaurant row has the same id as the
				// outer place. A place with no such restaurant row can therefore match only on
				// name or neighborhood.
				Subquery<RestaurantEntity> subquery = query.subquery(RestaurantEntity.class);
				Root<RestaurantEntity> restaurantRoot = subquery.from(RestaurantEntity.class);

				Join<RestaurantEntity,CuisineEntity> cuisines = restaurantRoot.join("cuisines");
				Expression<String> cuisinePath = cuisines.get("name");

				return cb.or(
						cb.like(cb.lower(namePath), "%" + queryStr.toLowerCase() + "%"),
						cb.like(cb.lower(neighborhoodPath), "%" + queryStr.toLowerCase() + "%"),
						cb.exists(
							subquery
							.select(restaurantRoot)
							.where(
									cb.and(
											cb.like(cb.lower(cuisinePath), "%" + queryStr.toLowerCase() + "%"),
											cb.equal(restaurantRoot.get("id"),place.get("id"))
									)
								)
						)
					);
    		}
    	};
    }
	
	/**
	 * Ascending on a boolean, ordering false before true, puts places whose nonGuaranteed flag is
	 * false ahead of the others.
	 */
	public static Sort orderByNonGuaranteed() {
		return new Sort(Direction.ASC, "nonGuaranteed");
	}

	/**
	 * Guaranteed places come first, and within each group a higher webOrder comes first.
	 */
	public static Sort orderByNonGuaranteedAndWebOrder() {
		return new Sort(
				new Sort.Order(Direction.ASC, "nonGuaranteed"),
				new Sort.Order(Direction.DESC, "webOrder")
				);
	}
	public static Sort orderByRestaurantArabicName(Direction direction){
		// The property path goes through the restaurantArabicNames association to its value, so
		// sorting by it needs that association joined.
		return new Sort(new Sort.Order(direction, "restaurantArabicNames.value"));
	}
	public static Sort orderByRestaurantDefaultName(Direction direction){
		return new Sort(new Sort.Order(direction, "name"));
	}
	public static Sort orderByOnlineReservations(){
		return new Sort(
				new Sort.Order(Direction.DESC, "onlineReservations")
				);
	}
	protected static Predicate matchTypePredicate(Path<PlaceEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb, final VenueType type) {
		return cb.equal(place.get("type"), type);
	}
	/**
	 * Navigating place.neighborhood.city with get uses inner-join semantics, so a place with no
	 * neighborhood never matches any city.
	 */
	protected static Predicate matchCityPredicate(Path<PlaceEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb, final CityEntity city) {
		Path<NeighborhoodEntity> neighborhood = place.get("neighborhood");
		return cb.equal(neighborhood.get("city"), city);
	}

	protected static Predicate matchActivePredicate(Path<PlaceEntity>  place, CriteriaQuery<?> query, CriteriaBuilder cb) {
		return cb.equal(place.get("active"), Boolean.TRUE);
	}
	
	/**
	 * Restricts to places whose nonGuaranteed flag is false.
	 */
	protected static Predicate matchGauranteedRestaurantsPredicate(Path<PlaceEntity>  place, CriteriaQuery<?> query, CriteriaBuilder cb){
		return cb.equal(place.get("nonGuaranteed"), Boolean.FALSE);
	}
	
	/**
	 * Matches a place whose neighborhood id is in the list or whose neighborhood's
	 * parentNeighborhood is in it, so a parent id also selects its sub-neighborhoods. For example,
	 * with ids [5], a place in neighborhood 9 whose parent is 5 matches.
	 */
	protected static Predicate matchNeighborhoodIdsPredicate(Path<PlaceEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb, final List<Integer> neighborhoodIds) {
		Path<NeighborhoodEntity> neighborhood = place.get("neighborhood");
		Path<Long> neighborhoodId = neighborhood.get("id");

		Predicate neighborhoodPredicate = neighborhoodId.in(neighborhoodIds);

		Path<NeighborhoodEntity> subNeighborhoodPath = place.get("neighborhood");
		Expression<Integer> parentNeighborhoodExp = subNeighborhoodPath.get("parentNeighborhood");
		Predicate subNeighborhoodPredicate = parentNeighborhoodExp.in(neighborhoodIds);
		
		// The OR is added to the expression list of an empty conjunction, so the result behaves as
		// the OR alone.
		Predicate predicate = cb.conjunction();
		predicate.getExpressions().add(cb.or(neighborhoodPredicate, subNeighborhoodPredicate));
		return predicate;
	}
}
