/*
 * Composite key for PlaceManagerEntity; its two fields must keep the same names and types as that
 * entity's @Id fields, and Lombok bases equality on both.
 */
package com.ro.lib.content.entity;

import java.io.Serializable;

import javax.persistence.Embeddable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Embeddable
@Getter @Setter @ToString @EqualsAndHashCode
public class PlaceManagerEntityId implements Serializable {

  private static final long serialVersionUID = 8724394037640308765L;

  private long venueId;
  private long personId;

}
