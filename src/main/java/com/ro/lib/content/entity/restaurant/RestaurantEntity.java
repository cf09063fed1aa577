package com.ro.lib.content.entity.restaurant;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.ro.lib.content.entity.PlaceEntity;

import java.util.List;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;
import org.joda.time.LocalDateTime;

/**
 * RestaurantEntity is POJO addressing db table restaurant in contentdb with sole responsibility of
 * abstracting data stored in the table for simple write / read / update / delete operations
 * 
 */
@Entity
@Table(name = "restaurant", schema = "contentdb")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@SecondaryTable(name = "venue", schema = "commondb", pkJoinColumns = { @PrimaryKeyJoinColumn(name = "venue_id", referencedColumnName = "venue_id") })
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
@ToString(callSuper = true, onlyExplicitlyIncluded = true)
@EqualsAndHashCode(callSuper = true, onlyExplicitlyIncluded = true)
public class RestaurantEntity extends PlaceEntity {

	private static final long serialVersionUID = -6433632545999880373L;

	@Column(name = "chef")
	@Getter
	@Setter
	private String chef;

	@Column(name = "dress_code")
	@Getter
	@Setter
	private String dressCode;

	@Column(name = "entertainment")
	@Getter
	@Setter
	private String entertainment;

	@Column(name = "price_range")
	@Getter
	@Setter
	private String priceRange;

	// Persisting, merging or refreshing a restaurant is carried over to the linked dining styles;
	// removing it is not, as other restaurants share them.
	@ManyToMany(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH }, fetch = FetchType.LAZY)
	@JoinTable(name = "restaurant_dining", schema = "contentdb", joinColumns = { @JoinColumn(name = "venue_id") }, inverseJoinColumns = { @JoinColumn(name = "dining_id") })
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
	@Getter
	@Setter
	private List<DiningStyleEntity> styles;

	@ManyToMany(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH }, fetch = FetchType.LAZY)
	@JoinTable(name = "restaurant_cuisine", schema = "contentdb", joinColumns = { @JoinColumn(name = "venue_id") }, inverseJoinColumns = { @JoinColumn(name = "cuisine_id") })
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
	@Getter
	@Setter
	private List<CuisineEntity> cuisines;

	// Not the owning side: venue_id is written from MenuEntity.restaurant, so a menu added only to
	// this list is not linked. Only refresh cascades, so menus are saved and deleted on their own.
	@JsonManagedReference
	@OneToMany(mappedBy = "restaurant", fetch = FetchType.LAZY, cascade = CascadeType.REFRESH)
	@OrderBy(value = "order ASC")
	@Getter
	@Setter
	private List<MenuEntity> menus;

	// Stored in the commondb venue row joined on venue_id. The column default only matters for
	// generated schema; prePersist and preUpdate supply the value that is written.
	@Column(name = "update_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP", table = "venue")
	@Getter
	@Setter
	private LocalDateTime updateTimestamp;

	@Column(name = "create_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP", table = "venue")
	@Getter
	@Setter
	private LocalDateTime createTimestamp;

	/**
	 * @return the name of the first dining style, or null if there is none
	 */
	public String getDiningStyle() {
		if (this.styles != null && this.styles.size() > 0) {
			return this.styles.get(0).getName();
		}
		return null;
	}

	/**
	 * Not supported; always throws.
	 */
	public void setDiningStyle(String style) {
		// The dining style derives from styles, so change that list instead. JSON input carrying
		// diningStyle also reaches this setter and fails.
		throw new UnsupportedOperationException();
	}

	@Override
	@PrePersist
	public void prePersist() {
		// This override replaces the place's callback, so the clean URL and place timestamps are set here too.
		super.prePersist();
		// One instant is used for both, so a new row has equal create and update times.
		this.updateTimestamp = this.createTimestamp = new LocalDateTime(System.currentTimeMillis());
	}

	/**
	 * Updates the update timestamp
	 */
	@PreUpdate
	public void preUpdate() {
		this.updateTimestamp = new LocalDateTime(System.currentTimeMillis());
	}

	/**
	 * @return the names of the cuisines
	 */
	@Transient
	@JsonIgnore
	public String[] getCuisineNames() {
		// Requires cuisines to be non-null and, being lazy, already loaded. Names keep list order.
		String[] names = new String[this.cuisines.size()];
		int i = 0;
		for (CuisineEntity cuisine : this.cuisines) {
			names[i++] = cuisine.getName();
		}

		return names;
	}

}
