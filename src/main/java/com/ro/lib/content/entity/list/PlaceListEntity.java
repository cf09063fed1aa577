/*
 * Maps a contentdb place_list row: a titled list tied to one city, with a clean URL, an active
 * flag and its creation time. Entries point to it through PlaceListEntryEntity.placeList; equality
 * uses only the id, while toString shows id and title.
 */
package com.ro.lib.content.entity.list;

import com.ro.lib.common.entity.contact.CityEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.joda.time.LocalDateTime;

@Entity
@Table(schema = "contentdb", name = "place_list")
@Getter @Setter @ToString(of = {"id", "title"}) @EqualsAndHashCode(of = {"id"})
public class PlaceListEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	// Null until the database assigns it on insert.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "list_id")
	private Integer id;

	@Column(name = "title")
	private String title;

	@Column(name = "clean_url")
	private String cleanUrl;

	@ManyToOne
	@JoinColumn(name = "city_id")
	private CityEntity city;

	@Column(name = "active")
	private boolean active;

	// A Joda LocalDateTime, so the stored value carries no time zone.
	@Column(name = "create_timestamp")
	private LocalDateTime createTimestamp;
}
