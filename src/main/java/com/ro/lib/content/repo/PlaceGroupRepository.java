/*
 * Spring Data JPA repository for place groups. findByIdIn is derived from its name and collects
 * the matching groups into a set, so ids with no row are simply absent.
 */
package com.ro.lib.content.repo;

import com.ro.lib.content.entity.PlaceGroupEntity;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlaceGroupRepository  extends JpaRepository<PlaceGroupEntity, Long> {

    Set<PlaceGroupEntity> findByIdIn(List<Long> ids);
}
