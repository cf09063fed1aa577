/*
 * Builds Spring Data JPA Specifications that filter and order restaurant queries through the JPA
 * Criteria API. Each static factory returns an anonymous Specification whose toPredicate builds a
 * predicate against the query root when the query runs. Several of them also change the shared
 * CriteriaQuery: the collection joins turn on distinct, and the distance sort appends an ORDER BY
 * item. The protected helpers take a Path rather than a Root, so their predicate logic can be
 * applied to any path that reaches a RestaurantEntity.
 */
package com.ro.lib.content.specification;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;
import com.ro.lib.content.entity.PlaceEntity;
import com.ro.lib.content.entity.restaurant.CuisineEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;
import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.PluralAttribute;

import org.hibernate.jpa.criteria.path.PluralAttributePath;
import org.springframework.data.jpa.domain.Specification;

/**
 * Holds only static factories. The returned Specifications capture their arguments by reference,
 * so a list passed in is read when toPredicate runs, not when the factory is called.
 */
public class RestaurantSpecifications extends PlaceSpecifications {

    /**
     * Typed on PlaceEntity, so a place matches only if a RestaurantEntity with the same id has at
     * least one cuisine in cuisineIds. The correlated EXISTS keeps one row per place, so no
     * distinct is needed.
     */
    public static Specification<PlaceEntity> matchCuisineIds( List<Integer> cuisineIds) {
        return new Specification<PlaceEntity>() {
            @Override
            public Predicate toPredicate(Root<PlaceEntity> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

                Subquery<RestaurantEntity> subquery = query.subquery(RestaurantEntity.class);
                Root<RestaurantEntity> restaurantRoot = subquery.from(RestaurantEntity.class);
                // The inner join means restaurants with no cuisines never satisfy the subquery.
                Join<RestaurantEntity, CuisineEntity> cuisines = restaurantRoot.join("cuisines");

                // Correlates the subquery to the outer place by id.
                subquery.select(restaurantRoot).where(cb.and(cuisines.get("id").in(cuisineIds), cb.equal(restaurantRoot.get("id"), root.get("id"))));

                return cb.exists(subquery);
            }
        };
    }

    /**
     * Joins cuisines directly on the root. A restaurant with cuisines 1 and 2, filtered by [1, 2],
     * produces two joined rows, and distinct(true) collapses them into one.
     */
    public static Specification<RestaurantEntity> matchRestaurantCuisineIds(List<Integer> cuisineIds) {
        return new Specification<RestaurantEntity>() {
            @Override
            public Predicate toPredicate(Root<RestaurantEntity> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

                query.distinct(true);
                // Reads the metamodel attribute through Hibernate's PluralAttributePath so the
                // join can be made by attribute. The later ListAttribute cast only holds when the
                // collection is mapped as a List.
                PluralAttributePath<?> pluralAttributePath = (PluralAttributePath<?>) root.get("cuisines");
                PluralAttribute pluralAttr = pluralAttributePath.getAttribute();

                Path<CuisineEntity> cuisines = root.join((ListAttribute<? super RestaurantEntity, CuisineEntity>) pluralAttr, JoinType.INNER);
                Path<Long> cuisineId = cuisines.get("id");

                return cuisineId.in(cuisineIds);
            }
        };
    }

    /**
     * Same join pattern as the cuisine filter, applied to styles. Restaurants without any style
     * are dropped by the inner join.
     */
    public static Specification<RestaurantEntity> matchRestaurantStyleIds(List<Integer> styleIds) {
        return new Specification<RestaurantEntity>() {
            @Override
            public Predicate toPredicate(Root<RestaurantEntity> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

                query.distinct(true);
                PluralAttributePath<?> pluralAttributePath = (PluralAttributePath<?>) root.get("styles");
                PluralAttribute pluralAttr = pluralAttributePath.getAttribute();

                Path<Object> styles = root.join((ListAttribute<? super RestaurantEntity, Object>) pluralAttr, JoinType.INNER);
                Path<Long> styleId = styles.get("id");

                return styleId.in(styleIds);
            }
        };
    }


    /**
     * Delegates to the shared city helper so the same comparison can also be used on non-root
     * paths.
     */
    public static Specification<RestaurantEntity> matchRestaurantCity(CityEntity city) {
        return new Specification<RestaurantEntity>() {
            @Override
            public Predicate toPredicate(Root<RestaurantEntity> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                return matchRestaurantCityPredicate(root, query, cb, city);
            }
        };
    }

    /**
     * Keeps only restaurants that have at least one row in restaurantArabicNames. It filters and
     * does not fetch or return the names.
     */
    public static Specification<RestaurantEntity> getRestaurantArabicName() {
        return new Specification<RestaurantEntity>() {
            @Override
            public Predicate toPredicate(Root<RestaurantEntity> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

                // Restaurants that have at least one Arabic name
                Subquery<RestaurantEntity> subquery = query.subquery(RestaurantEntity.class);
                Root<RestaurantEntity> restaurantRoot = subquery.from(RestaurantEntity.class);
                // The inner join is what enforces "at least one". With no Arabic names, the
                // subquery returns nothing and EXISTS is false.
                restaurantRoot.join("restaurantArabicNames" );

                // Correlates by entity equality, which compares identifiers.
                subquery.select(restaurantRoot).where(cb.equal(restaurantRoot, root));

                return cb.exists(subquery);
            }
        };
    }


    /**
     * Compares the restaurant's neighborhood city with the given CityEntity. Reaching the city
     * through get on neighborhood means restaurants without a neighborhood cannot match.
     */
    protected static Predicate matchRestaurantCityPredicate(Path<RestaurantEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb, CityEntity city) {
        Path<NeighborhoodEntity> neighborhood = place.get("neighborhood");
        return cb.equal(neighborhood.get("city"), city);
    }

    public static Specification<RestaurantEntity> matchRestaurantActive() {
        return new Specification<RestaurantEntity>() {
            @Override
            public Predicate toPredicate(Root<RestaurantEntity> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                return matchRestaurantActivePredicate(root, query, cb);
            }
        };
    }

    /**
     * Matches only when active is true. Rows where active is false or null are excluded.
     */
    protected static Predicate matchRestaurantActivePredicate(Path<RestaurantEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb) {
        return cb.equal(place.get("active"), true);
    }

    public static Specification<RestaurantEntity> matchRestaurantNeighborhoodIds(List<Integer> neighborhoodIds) {
        return new Specification<RestaurantEntity>() {
            @Override
            public Predicate toPredicate(Root<RestaurantEntity> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

                // Turns on distinct for the whole query, even though the helper itself only
                // navigates single-valued paths.
                query.distinct(true);

                return matchRestaurantNeighborhoodIdsPredicate(root, query, cb, neighborhoodIds);
            }
        };
    }

    /**
     * Inner join on features; distinct removes duplicates when several features match. With
     * features [3, 7], a restaurant having both would otherwise appear twice.
     */
    public static Specification<RestaurantEntity> matchRestaurantFeatureIds(List<Integer> featureIds) {
        return new Specification<RestaurantEntity>() {
            @Override
            public Predicate toPredicate(Root<RestaurantEntity> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

                query.distinct(true);
                PluralAttributePath<?> pluralAttributePath = (PluralAttributePath<?>) root.get("features");
                PluralAttribute pluralAttr = pluralAttributePath.getAttribute();

                Path<Object> features = root.join((ListAttribute<? super RestaurantEntity, Object>) pluralAttr, JoinType.INNER);
                Path<Long> featureId = features.get("id");

                return featureId.in(featureIds);
            }
        };
    }

    /**
     * Matches a restaurant whose neighborhood id is in the list, or whose neighborhood's
     * parentNeighborhood is in it. With ids [5], a restaurant in neighborhood 5 matches the first
     * test, and one in neighborhood 12 whose parent is 5 matches the second. Only one parent level
     * is checked.
     */
    protected static Predicate matchRestaurantNeighborhoodIdsPredicate(Path<RestaurantEntity> place, CriteriaQuery<?> query, CriteriaBuilder cb, List<Integer> neighborhoodIds) {
        Path<NeighborhoodEntity> neighborhood = place.get("neighborhood");
        Path<Long> neighborhoodId = neighborhood.<Long>get("id");
        Predicate neighborhoodPredicate = neighborhoodId.in(neighborhoodIds);

        // Also match restaurants whose neighborhood lies within one of the given neighborhoods
        Path<NeighborhoodEntity> subNeighborhoodPath = place.<NeighborhoodEntity>get("neighborhood");
        // Compares parentNeighborhood itself, typed as an Integer expression, against the same id
        // list.
        Expression<Integer> parentNeighborhoodExp = subNeighborhoodPath.get("parentNeighborhood");
        Predicate subNeighborhoodPredicate = parentNeighborhoodExp.in(neighborhoodIds);

        // Adds the OR to an empty conjunction's expression list, so the result is AND(neighborhood
        // OR parent).
        Predicate predicate = cb.conjunction();
        predicate.getExpressions().add(cb.or(neighborhoodPredicate, subNeighborhoodPredicate));
        return predicate;
    }

    /**
     * Case-insensitive substring search. The restaurant matches if its name, its neighborhood
     * display name, or any of its cuisine names contains queryStr. For example, "piz" becomes
     * "%piz%" and matches "Pizzeria Roma". A null queryStr throws NullPointerException when the
     * predicate is built.
     */
    public static Specification<RestaurantEntity> restaurantStringSearch(String queryStr) {
        return new Specification<RestaurantEntity>() {
            @Override
            public Predicate toPredicate(Root<RestaurantEntity> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

                Expression<String> namePath = root.<String>get("name");
                // A left join, so restaurants without a neighborhood can still match by name or
                // cuisine. For them, the neighborhood LIKE evaluates to null, not true.
                Expression<String> neighborhoodPath = root.join("neighborhood", JoinType.LEFT).get("displayName");


                // Cuisines are searched through a correlated EXISTS rather than a root join, so a
                // restaurant with several matching cuisines still yields one row without distinct.
                Subquery<RestaurantEntity> subquery = query.subquery(RestaurantEntity.class);
                Root<RestaurantEntity> restaurantRoot = subquery.from(RestaurantEntity.class);
                Join<RestaurantEntity, CuisineEntity> cuisines = restaurantRoot.join("cuisines");
                Expression<String> cuisinePath = cuisines.get("name");

                // Case-insensitive match on name, neighborhood or any cuisine name
                return cb.or(cb.like(cb.lower(namePath), "%" + queryStr.toLowerCase() + "%"),
                        cb.like(cb.lower(neighborhoodPath), "%" + queryStr.toLowerCase() + "%"),
                        cb.exists(subquery.select(restaurantRoot).where(cb.and(cb.like(cb.lower(cuisinePath), "%" + queryStr.toLowerCase() + "%"), cb.equal(restaurantRoot.get("id"), root.get("id"))))));
            }
        };
    }

    /**
     * Exact, case-sensitive membership of priceRange in the given strings.
     */
    public static Specification<RestaurantEntity> matchPriceRanges(List<String> priceRanges) {
        return new Specification<RestaurantEntity>() {
            @Override
            public Predicate toPredicate(Root<RestaurantEntity> restaurant, CriteriaQuery<?> query, CriteriaBuilder cb) {
                return restaurant.get("priceRange").in(priceRanges);
            }
        };
    }

    /**
     * Keeps restaurants with at least one promotion whose active flag is true. distinct collapses
     * the extra rows when several promotions are active.
     */
    public static Specification<RestaurantEntity> matchRestaurantHasActivePromotion() {
        return new Specification<RestaurantEntity>() {
            @Override
            public Predicate toPredicate(Root<RestaurantEntity> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

                query.distinct(true);

                PluralAttributePath<?> pluralAttributePath = (PluralAttributePath<?>) root.get("promotions");
                PluralAttribute pluralAttr = pluralAttributePath.getAttribute();

                Path<Object> promotions = root.join((ListAttribute<? super RestaurantEntity, Object>) pluralAttr, JoinType.INNER);
                Expression<Boolean> active = promotions.get("active");

                return cb.equal(active, true);
            }
        };
    }


    /**
     * Adds no filter and only appends an ascending sort by great-circle distance from the point
     * (x, y). The returned conjunction is always true.
     */
    public static Specification<RestaurantEntity> orderByDistance(Double x, Double y) {
        return new Specification<RestaurantEntity>() {
            @Override
            public Predicate toPredicate(Root<RestaurantEntity> restaurant, CriteriaQuery<?> query, CriteriaBuilder cb) {

                // Great-circle distance in km (spherical law of cosines, earth radius 6371 km)
                Expression<Double> earthRadius = cb.literal(6371.0);
                // x is used as the reference latitude and y as the longitude.
                Expression<Double> referenceLatitude = cb.literal(x);
                Expression<Double> referenceLongitude = cb.literal(y);
                Expression<Double> longitude = restaurant.<Double>get("longitude");
                Expression<Double> latitude = restaurant.<Double>get("latitude");

                // RADIANS, COS, SIN and ACOS are passed by name to the database, so the underlying
                // database must provide these functions.
                Expression<Double> latitudeRadian = cb.function("RADIANS", Double.class, latitude);
                Expression<Double> longitudeRadian = cb.function("RADIANS", Double.class, longitude);
                Expression<Double> referenceLatitudeRadian = cb.function("RADIANS", Double.class, referenceLatitude);
                Expression<Double> referenceLongitudeRadian = cb.function("RADIANS", Double.class, referenceLongitude);

                Expression<Double> cosReferenceLatitudeRadian = cb.function("COS", Double.class, referenceLatitudeRadian);
                Expression<Double> cosLatitudeRadian = cb.function("COS", Double.class, latitudeRadian);
                // The steps assemble acos(sin φ1·sin φ2 + cos φ1·cos φ2·cos Δλ). When the
                // restaurant lies exactly at the reference point, the sum is 1, acos gives 0, and
                // the distance is 0 km.
                Expression<Double> longitudeRadianDifference = cb.diff(longitudeRadian, referenceLongitudeRadian);
                Expression<Double> cosLongitudeRadianDifference = cb.function("COS", Double.class, longitudeRadianDifference);
                Expression<Double> sinReferenceLatitudeRadian = cb.function("SIN", Double.class, referenceLatitudeRadian);
                Expression<Double> sinLatitudeRadian = cb.function("SIN", Double.class, latitudeRadian);
                Expression<Double> sins = cb.prod(sinReferenceLatitudeRadian, sinLatitudeRadian);
                Expression<Double> coss = cb.prod(cosReferenceLatitudeRadian, cosLatitudeRadian);
                coss = cb.prod(coss, cosLongitudeRadianDifference);
                Expression<Double> cossPlusSins = cb.sum(coss, sins);
                Expression<Double> acos = cb.function("ACOS", Double.class, cossPlusSins);
                // Multiplying the central angle by 6371 gives kilometres. One radian is about 6371
                // km.
                Expression<Double> distance = cb.prod(earthRadius, acos);

                // Copies the existing orderings and appends distance last, so any sort added
                // earlier stays primary and distance only breaks ties.
                List<Order> orders = new ArrayList<Order>(query.getOrderList());
                orders.add(cb.asc(distance));
                query.orderBy(orders);

                return cb.conjunction();
            }
        };
    }
}
