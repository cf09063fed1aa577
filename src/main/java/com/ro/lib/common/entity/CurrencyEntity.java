/*
 * Maps a commondb currency row reduced to its id; equality and hashCode use only that id, so two
 * instances with the same currency_id are equal.
 */
package com.ro.lib.common.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "currency", schema = "commondb")
@Getter @Setter @EqualsAndHashCode(of = {"id"})
public class CurrencyEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "currency_id")
  private int id;
}
