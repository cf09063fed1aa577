/*
 * Link row in contentdb.place_manager pairing a place with a person, keyed by both ids through
 * PlaceManagerEntityId.
 */
package com.ro.lib.content.entity;

import com.ro.lib.common.entity.person.PersonEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "place_manager", schema = "contentdb")
@IdClass(PlaceManagerEntityId.class)
@Getter @Setter @ToString @EqualsAndHashCode
public class PlaceManagerEntity {

  @Id
  @Column(name = "venue_id")
  private long venueId;
  @Id
  @Column(name = "person_id")
  private long personId;

  /**
   * Both associations reuse the key columns read-only, so changing the link means setting venueId
   * and personId; these objects only reflect the change after loading.
   */
  @OneToOne
  @JoinColumn(name = "person_id", insertable = false, updatable = false)
  private PersonEntity person;

  @OneToOne
  @JoinColumn(name = "venue_id", insertable = false, updatable = false)
  private PlaceEntity place;
}
