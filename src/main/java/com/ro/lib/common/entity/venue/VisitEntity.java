/*
 * Maps a commondb visit row tying a place to an arrival time and a status string;
 * NeighborhoodRepository counts departed visits to rank neighborhoods.
 */
package com.ro.lib.common.entity.venue;

import com.ro.lib.content.entity.PlaceEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.joda.time.LocalDateTime;

/**
 * A guest's visit to a venue; its status is 'DEPARTED' once the guest has left.
 */
@Entity
@Table(name = "visit", schema = "commondb")
@Getter @Setter
public class VisitEntity {

  /**
   * IDENTITY leaves id at 0 until the insert, when the database assigns it.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "visit_id")
  private long id;

  @ManyToOne
  @JoinColumn(name = "venue_id")
  private PlaceEntity venue;

  @Column(name = "arrival")
  private LocalDateTime arrival;

  @Column(name = "status")
  private String status;
}
