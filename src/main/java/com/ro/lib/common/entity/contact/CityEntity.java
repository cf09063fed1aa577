/*
 * Maps a commondb city row: its id and a time zone id. Equality, hashCode and toString use only
 * the id, so printing a city shows no other field.
 */
package com.ro.lib.common.entity.contact;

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
@Table(name = "city", schema = "commondb")
@Getter @Setter @ToString(of = {"id"}) @EqualsAndHashCode(of = {"id"})
public class CityEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "city_id")
  private int id;

  // A time zone id such as "Asia/Dubai".
  @Column(name = "date_time_zone")
  private String dateTimeZone;
}
