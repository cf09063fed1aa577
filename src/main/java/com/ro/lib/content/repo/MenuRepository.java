/*
 * Spring Data JPA repository for menus keyed by Long ids, with only the inherited CRUD methods.
 */
package com.ro.lib.content.repo;

import com.ro.lib.content.entity.restaurant.MenuEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MenuRepository extends JpaRepository<MenuEntity, Long> {

}
