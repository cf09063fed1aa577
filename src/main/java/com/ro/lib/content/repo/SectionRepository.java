/*
 * Spring Data repository for section entities keyed by Long; it uses only the inherited methods.
 */
package com.ro.lib.content.repo;

import com.ro.lib.content.entity.restaurant.SectionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SectionRepository extends JpaRepository<SectionEntity, Long> {
	
}
