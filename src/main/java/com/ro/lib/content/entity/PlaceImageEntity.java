/*
 * Maps a contentdb place_image row: a main flag and the place the image belongs to.
 */
package com.ro.lib.content.entity;

import com.fasterxml.jackson.annotation.JsonBackReference;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * An image of a place, keyed by the image id.
 */
@Entity
@Table(name = "place_image", schema = "contentdb")
@Getter @Setter @EqualsAndHashCode(of = {"id"})
public class PlaceImageEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  // Not generated: the id must be set, and it shares its value with the image it describes.
  @Id
  @Column(name = "image_id")
  private long id;

  // RestaurantEntity.getDefaultImage prefers an image with this flag set, as EntityRulesTest
  // checks.
  @Column(name = "main")
  private boolean main;

  // Jackson skips this field when serializing, so writing a place with its images does not loop
  // back to the place.
  @JsonBackReference
  @ManyToOne
  @JoinColumn(name = "venue_id")
  private PlaceEntity place;
}
