/*
 * Spring Data JPA repository for venue properties keyed by the composite PropertyEntityId. It
 * returns the key-value properties of one venue or of all venues of a client, optionally narrowed
 * to one distribution level.
 */
package com.ro.lib.content.repo;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.content.entity.PropertyEntity;
import com.ro.lib.content.entity.PropertyEntityId;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PropertyRepository extends JpaRepository<PropertyEntity, PropertyEntityId>
{
	/**
	 * Filters on the venueId field directly, so no join to the venue entity is needed.
	 */
	@Query("SELECT p FROM PropertyEntity p WHERE p.venueId =:venueId ")
    List<PropertyEntity> findAllByVenueId(@Param("venueId") long venueId);
	
	/**
	 * Navigates from each property to its venue's client, returning the properties of every venue
	 * that client owns.
	 */
	@Query("SELECT p FROM PropertyEntity p WHERE p.venue.client =:client ")
	List<PropertyEntity> findAllVenueClient(@Param("client") ClientEntity client);

	/**
	 * Fetches one property key of a venue, or null if the venue lacks that key; the composite id
	 * allows at most one row.
	 */
	@Query("SELECT p FROM PropertyEntity p WHERE p.venueId =:venueId  AND p.property =:property ")
    PropertyEntity findOneByVenueIdAndKey(@Param("venueId") long venueId, @Param("property") String key);

	/**
	 * Keeps only the venue's properties whose distributionLevel equals the given enum constant.
	 */
	@Query("SELECT p FROM PropertyEntity p WHERE p.venueId =:venueId AND p.distributionLevel =:distributionLevel")
	List<PropertyEntity> findAllByVenueIdAndDistributionLevel(@Param("venueId") long venueId, @Param("distributionLevel") PropertyEntity.DistributionLevel distributionLevel);
	
	/**
	 * Client-wide form of the query above, covering every venue of the client.
	 */
	@Query("SELECT p FROM PropertyEntity p WHERE p.venue.client =:client AND p.distributionLevel =:distributionLevel")
	List<PropertyEntity> findAllByVenueClientAndDistributionLevel(@Param("client") ClientEntity client,
			@Param("distributionLevel") PropertyEntity.DistributionLevel distributionLevel);
}
