/*
 * Maps a contentdb dish row: its section and its position within that section; equality uses only
 * the id.
 */
package com.ro.lib.content.entity.restaurant;

import com.fasterxml.jackson.annotation.JsonBackReference;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "dish", schema = "contentdb")
@Getter @Setter @EqualsAndHashCode(of = "id")
public class DishEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "dish_id")
  private Long id;

  /**
   * Loaded lazily, on first access within an open session; Jackson skips it, so writing a
   * section's dishes does not loop back to the section.
   */
  @JsonBackReference
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "section_id")
  private SectionEntity section;

  /**
   * Mapped to dish_order because ORDER is a reserved word in SQL.
   */
  @Column(name = "dish_order")
  private int order;
}
