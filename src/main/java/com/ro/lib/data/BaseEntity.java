package com.ro.lib.data;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

/**
 * Common superclass of the mapped entities.
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {

  private static final long serialVersionUID = 1L;
}
