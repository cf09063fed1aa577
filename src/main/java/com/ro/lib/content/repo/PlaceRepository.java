/*
 * Spring Data JPA repository for places with Specification support. It adds lookups by clean URL,
 * by id batch, by client, and of all active places, and each list query sorts by name.
 */
package com.ro.lib.content.repo;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.content.entity.PlaceEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PlaceRepository extends JpaRepository<PlaceEntity, Long>, JpaSpecificationExecutor<PlaceEntity> {
	/**
	 * Derived query on cleanUrl that returns null when nothing matches.
	 */
	PlaceEntity findOneByCleanUrl(String cleanUrl);

	/**
	 * Ids with no row are skipped, so the list can be shorter than ids.
	 */
	@Query("select r from PlaceEntity r where r.id IN :ids order by r.name")
	List<PlaceEntity> findByIdIn(@Param("ids") List<Long> ids);

	@Query("select r from PlaceEntity r where r.active=1 order by r.name")
	List<PlaceEntity> findAllActive();

	/**
	 * Returns every place of the client, active or not.
	 */
	@Query("select p from PlaceEntity p where p.client=:client order by p.name")
	List<PlaceEntity> findByClient(@Param("client") ClientEntity client);

}
