/*
 * Maps one key/value setting of a venue to a row of contentdb.venue_property. The row is keyed by
 * venue id plus property key through PropertyEntityId, carries a distribution level stored by enum
 * name, and links read-only to the owning place.
 */
package com.ro.lib.content.entity;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(schema = "contentdb", name = "venue_property")
@Cacheable
@Cache(region = "ro_single_cache_store", usage = CacheConcurrencyStrategy.READ_WRITE)
@IdClass(PropertyEntityId.class)
@Data
@ToString(of = {"venueId", "property"})
public class PropertyEntity extends BaseEntity {

	public enum DistributionLevel {
		NONE, PUBLIC, INTERNAL,
	}

	@Id
	@Column(name = "venue_id")
	private long venueId;

	@Id
	@Column(name = "property_key")
	private String property;

	@Column(name = "property_value")
	private String value;

	@Column(name = "distribution_level")
	@Enumerated(EnumType.STRING)
	private DistributionLevel distributionLevel;

	// venue_id is written only through venueId; the join is non-insertable and non-updatable so
	// the column is not mapped twice for writes.
	@ManyToOne(cascade = CascadeType.REFRESH, fetch = FetchType.EAGER)
	@JoinColumn(name = "venue_id", insertable = false, updatable = false)
	private PlaceEntity venue;

}
