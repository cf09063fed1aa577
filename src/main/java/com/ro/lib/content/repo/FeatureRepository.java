/*
 * Spring Data JPA repository for place features. It looks them up by id, by id batch, by a single
 * place, or across the places of a city.
 */
package com.ro.lib.content.repo;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.FeatureEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface FeatureRepository extends JpaRepository<FeatureEntity, Integer> {

	@Query("SELECT f FROM FeatureEntity f WHERE f.id = :id")
    FeatureEntity getById(@Param("id") int id);
	
	/**
	 * Reads from places rather than restaurants, matching the active flag by equality, so false
	 * returns only the features of inactive places.
	 */
	@Query("SELECT DISTINCT p.features FROM PlaceEntity p WHERE p.neighborhood.city = :city AND p.active = :active")
	List<FeatureEntity> findByCityAndActive(@Param("city") CityEntity city, @Param("active") boolean active);

	@Query("select c from FeatureEntity c where c.id IN :ids")
    List<FeatureEntity> findByIdIn(@Param("ids") List<Integer> ids);
	
	/**
	 * Returns the distinct features of the place with placeId; an unknown id yields an empty list.
	 */
	@Query("SELECT DISTINCT p.features FROM PlaceEntity p WHERE p.id=:placeId")
	List<FeatureEntity> findByPlaceId(@Param("placeId") Long placeId);
}
