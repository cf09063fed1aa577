/*
 * Spring Data JPA repository for dishes keyed by Long ids, offering only the inherited CRUD and
 * paging methods.
 */
package com.ro.lib.content.repo;

import com.ro.lib.content.entity.restaurant.DishEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DishRepository extends JpaRepository<DishEntity, Long> {

}
