/*
 * Maps a contentdb cuisine row; toString shows the name, equality and hashCode only the id.
 */
package com.ro.lib.content.entity.restaurant;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "cuisine", schema = "contentdb")
@Getter @Setter @ToString(of = {"name"}) @EqualsAndHashCode(of = {"id"})
public class CuisineEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  // Not generated, so a new cuisine needs its id set before saving.
  @Id
  @Column(name = "cuisine_id")
  private int id;

  @Column(name = "name")
  private String name;
}
