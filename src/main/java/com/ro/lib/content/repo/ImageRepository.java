/*
 * Spring Data JPA repository for images keyed by Long ids. Besides CRUD, it accepts JPA
 * Specification criteria for filters built at run time.
 */
package com.ro.lib.content.repo;

import com.ro.lib.content.entity.ImageEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface ImageRepository extends JpaRepository<ImageEntity, Long>, JpaSpecificationExecutor<ImageEntity> {

}
