/*
 * Maps a commondb neighborhood row with its city, names and an optional parent in the same table.
 * toString stops at id and displayName, so printing one never walks into the city or up the parent
 * chain.
 */
package com.ro.lib.common.entity.contact;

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
import lombok.ToString;

@Entity
@Table(name = "neighborhood", schema = "commondb")
@Getter @Setter @ToString(of = {"id", "displayName"}) @EqualsAndHashCode(of = {"id"})
public class NeighborhoodEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "neighborhood_id")
  private int id;

  @ManyToOne
  @JoinColumn(name = "city_id")
  private CityEntity city;

  @Column(name = "display_name")
  private String displayName;

  @Column(name = "short_name")
  private String shortName;

  // Points at another row of this same table; a null parent_neighborhood_id leaves the field null.
  @ManyToOne
  @JoinColumn(name = "parent_neighborhood_id")
  private NeighborhoodEntity parentNeighborhood;
}
