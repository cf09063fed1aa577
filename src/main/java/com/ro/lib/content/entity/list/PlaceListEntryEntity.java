/*
 * Bases list entries on JOINED inheritance: shared columns live in place_list_entry, each
 * subclass's in its own table, and entry_type records which subclass a row is.
 */
package com.ro.lib.content.entity.list;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * An entry of a place list; the subclass says what it links to.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(schema = "contentdb", name = "place_list_entry")
@DiscriminatorColumn(name = "entry_type")
@Getter @Setter
public abstract class PlaceListEntryEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "entry_id")
	private Integer id;

	@ManyToOne
	@JoinColumn(name = "list_id")
	private PlaceListEntity placeList;

	/**
	 * RestaurantListEntryEntity and PromotionListEntryEntity return -1 when nothing is linked, as
	 * EntityRulesTest checks.
	 */
	public abstract long getImageId();

	/**
	 * Those same two entry types return false when nothing is linked.
	 */
	public abstract boolean isActive();
}
