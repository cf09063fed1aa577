/*
 * Maps rows of the contentdb menu table to a JPA entity that links one restaurant and one currency
 * and owns an ordered list of sections. The restaurant and currency load lazily, while sections
 * load with the menu and follow it through every persist, merge and delete. The entity and its
 * section collection sit in a shared read-write second-level cache region. Ids come from the
 * custom IdGenerator named on the class.
 */
package com.ro.lib.content.entity.restaurant;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.ro.lib.common.entity.CurrencyEntity;
import com.ro.lib.data.BaseEntity;

import java.util.List;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * MenuEntity is POJO addressing db table menu in contentdb with sole responsibility of
 * abstracting it's data stored in the table for simple write / read / update / delete operations
 * 
 */
@Entity
@Table(name = "menu", schema = "contentdb")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
@EqualsAndHashCode(of = "id")
public class MenuEntity extends BaseEntity {

	/**
	 * Stored in menu_id; equals and hashCode compare only this field.
	 */
	@Id
	@Column(name = "menu_id")
	@GeneratedValue(generator = "IdGenerator")
	@Getter
	@Setter
	private long id;

	/**
	 * Left out of JSON, so serializing a restaurant's menus does not loop back to the restaurant.
	 */
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "venue_id")
	@Setter
	@Getter
	private RestaurantEntity restaurant;

	@Column(name = "menu_name")
	@Getter
	@Setter
	private String name;

	/**
	 * Sort key the restaurant uses for its menus list.
	 */
	@Column(name = "menu_order")
	@Getter
	@Setter
	private int order;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "currency_id")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
	@Getter
	@Setter
	private CurrencyEntity currency;

	/**
	 * Removing a section from this list deletes its row on flush; sections with order 2, 0, 1 load
	 * as 0, 1, 2.
	 */
	@JsonManagedReference
	@OneToMany(mappedBy = "menu", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy(value = "order ASC")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
	@Getter
	@Setter
	private List<SectionEntity> sections;

	/**
	 * return a string representation of the menu object.
	 */
	@Override
	public String toString() {
		// Prints only id and name, so it never touches the lazy restaurant and currency or the
		// sections.
		return "MenuEntity(id=" + this.getId() + ", name=" + this.getName() + ")";
	}

}
