/*
 * Spring Data JPA repository for place managers, adding a lookup of the manager linked to a person
 * id.
 */
package com.ro.lib.content.repo;

import com.ro.lib.content.entity.PlaceManagerEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PlaceManagerRepository extends JpaRepository<PlaceManagerEntity, Long> {

    /**
     * Returns null when no manager has this person. The single-entity return type means at most
     * one manager may match.
     */
    @Query("select p from PlaceManagerEntity p where p.person.id=:personId")
    PlaceManagerEntity findByPersonId(@Param("personId") long personId);

}
