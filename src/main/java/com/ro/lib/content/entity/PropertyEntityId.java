/*
 * Composite key for PropertyEntity, whose field names and types must match that entity's two @Id
 * fields.
 */
package com.ro.lib.content.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString(of = {"venueId", "property"})
public class PropertyEntityId implements Serializable {

	private static final long serialVersionUID = -2922059960081490093L;

	private long venueId;

	private String property;

}
