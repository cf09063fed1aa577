/*
 * Named group of places linked many-to-many through contentdb.place_group_link, where each row
 * pairs a group_id with a venue_id. A group and all of its places load together in one joined
 * query, and equality depends only on the generated id.
 */
package com.ro.lib.content.entity;

import com.ro.lib.data.BaseEntity;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * Represents group of {@link PlaceEntity} under one parent. Could be mapped with {@link PlaceEntity} by multiple.
 *
 * @see PlaceEntity
 */
@Entity
@Table(name = "place_group", schema = "contentdb")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@NoArgsConstructor
@Getter @Setter @ToString(of = {"name"}) @EqualsAndHashCode(of = {"id"})
public class PlaceGroupEntity extends BaseEntity {

  @Id
  @Column(name = "group_id")
  @GeneratedValue(generator = "IdGenerator")
  protected long id;

  @Column(name = "group_name")
  protected String name;

  // Eager join fetching pulls every linked place, ordered by venue_id descending, whenever a group
  // loads. CascadeType.ALL carries persist, merge and remove through to the place entities
  // themselves, not only the link rows.
  @LazyCollection(LazyCollectionOption.FALSE)
  @ManyToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
  @Fetch(FetchMode.JOIN)
  @OrderBy("venue_id desc")
  @JoinTable(name = "place_group_link",
      schema = "contentdb",
      joinColumns = @JoinColumn(name = "group_id", referencedColumnName = "group_id"),
      inverseJoinColumns = @JoinColumn(name = "venue_id", referencedColumnName = "venue_id"))
  private Set<PlaceEntity> places;
}
