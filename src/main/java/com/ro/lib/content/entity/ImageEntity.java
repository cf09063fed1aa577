/*
 * Maps a contentdb image row by id; equality uses only the id, so two unsaved images, both null,
 * compare equal.
 */
package com.ro.lib.content.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "image", schema = "contentdb")
@Getter @Setter @EqualsAndHashCode(of = {"id"})
public class ImageEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  // A Long rather than long, so a new image holds null until the database assigns the id on
  // insert.
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "image_id")
  private Long id;
}
