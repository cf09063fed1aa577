/*
 * Spring Data JPA repository for place images keyed by Long ids, with only the inherited CRUD
 * methods.
 */
package com.ro.lib.content.repo;

import com.ro.lib.content.entity.PlaceImageEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlaceImageRepository extends JpaRepository<PlaceImageEntity, Long> {

}
