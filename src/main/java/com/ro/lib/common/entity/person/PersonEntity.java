/*
 * Maps a commondb person row reduced to its id; equality and hashCode use that id alone, so
 * instances sharing a person_id are equal.
 */
package com.ro.lib.common.entity.person;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "person", schema = "commondb")
@Getter @Setter @EqualsAndHashCode(of = {"id"})
public class PersonEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "person_id")
  private long id;
}
