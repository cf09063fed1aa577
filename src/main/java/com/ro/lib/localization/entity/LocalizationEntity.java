package com.ro.lib.localization.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * One translated value. The row also names the bean, property, row id and language it
 * translates (trans_bean, trans_property, trans_row_identifier, trans_language), which the
 * owning side joins on.
 */
@Entity
@Table(name = "translations", schema = "translationdb")
@Getter @Setter @EqualsAndHashCode(of = {"id"})
public class LocalizationEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "trans_id")
  private long id;

  @Column(name = "trans_value")
  private String value;
}
