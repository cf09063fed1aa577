/*
 * Gives entity subclasses the name, short name, neighborhood, client and type held in a commondb
 * venue row. Each subclass must declare a secondary table named venue for these column mappings to
 * resolve. Equality covers those five fields rather than an id, so two venues sharing them are
 * equal; neighborhood and client compare by their own ids.
 */
package com.ro.lib.common.entity.venue;

import com.ro.lib.common.domain.venue.VenueType;
import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Columns of the commondb venue row, which subclasses map as the secondary table "venue".
 */
@MappedSuperclass
@Getter @Setter
@EqualsAndHashCode(of = {"name", "shortName", "neighborhood", "client", "type"})
public abstract class VenueEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  @Column(name = "name", table = "venue")
  protected String name;

  @Column(name = "short_name", table = "venue")
  protected String shortName;

  @ManyToOne
  @JoinColumn(name = "neighborhood_id", table = "venue")
  protected NeighborhoodEntity neighborhood;

  @ManyToOne
  @JoinColumn(name = "client_id", table = "venue")
  protected ClientEntity client;

  // EnumType.STRING stores the constant name, for example REST, so renaming a VenueType constant
  // stops existing rows from loading.
  @Column(name = "type", table = "venue")
  @Enumerated(EnumType.STRING)
  protected VenueType type;
}
