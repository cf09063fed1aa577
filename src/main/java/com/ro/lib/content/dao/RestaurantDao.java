package com.ro.lib.content.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.springframework.stereotype.Repository;

/**
 * Native queries over restaurants.
 */
@Repository
public class RestaurantDao {

	// The great-circle distance of RestaurantSpecifications.orderByDistance, in km; LEAST keeps
	// rounding at the very same point from leaving the domain of ACOS.
	private static final String WITHIN_RADIUS = "SELECT p.venue_id, v.name, 6371 * ACOS(LEAST(1, "
			+ "COS(RADIANS(?1)) * COS(RADIANS(p.latitude)) * COS(RADIANS(p.longitude) - RADIANS(?2)) "
			+ "+ SIN(RADIANS(?1)) * SIN(RADIANS(p.latitude)))) AS distance "
			+ "FROM contentdb.restaurant r JOIN contentdb.place p ON p.venue_id = r.venue_id "
			+ "JOIN commondb.venue v ON v.venue_id = r.venue_id "
			+ "WHERE v.active = 1 HAVING distance <= ?3 ORDER BY distance";

	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * The active restaurants within distance km of latitude x and longitude y, nearest first.
	 */
	public List<SlimRestaurantRow> getRestaurantsWithinRadius(double x, double y, int distance) {
		List<?> rows = entityManager.createNativeQuery(WITHIN_RADIUS).setParameter(1, x).setParameter(2, y)
				.setParameter(3, distance).getResultList();
		List<SlimRestaurantRow> restaurants = new ArrayList<>();
		for (Object row : rows) {
			Object[] values = (Object[]) row;
			restaurants.add(new SlimRestaurantRow(((Number) values[0]).longValue(), (String) values[1],
					((Number) values[2]).doubleValue()));
		}
		return restaurants;
	}

	@Getter
	@AllArgsConstructor
	public static class SlimRestaurantRow {
		private final long id;
		private final String name;
		private final double distance;
	}
}
