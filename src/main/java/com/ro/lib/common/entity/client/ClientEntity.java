/*
 * Maps a commondb client row reduced to its id; equality and hashCode use only the id, so a bare
 * instance built with setId equals a loaded one.
 */
package com.ro.lib.common.entity.client;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "client", schema = "commondb")
@Getter @Setter @EqualsAndHashCode(of = {"id"})
public class ClientEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "client_id")
  private long id;
}
