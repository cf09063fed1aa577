/*
 * List entry whose image and active state come from the linked restaurant, with a missing
 * restaurant giving image id -1 and inactive.
 */
package com.ro.lib.content.entity.list;

import com.ro.lib.content.entity.restaurant.RestaurantEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(schema = "contentdb", name = "restaurant_list_entry")
@DiscriminatorValue("REST")
@Data
@ToString
@EqualsAndHashCode

public class RestaurantListEntryEntity extends PlaceListEntryEntity {

	@OneToOne
	@JoinColumn(name = "venue_id")
	private RestaurantEntity resturant;

	@Override
	public boolean isActive() {
		// An entry without a restaurant is never shown as active.
		if (resturant == null)
			return false;
		return resturant.isActive();
	}

	@Override
	public long getImageId() {
		if (resturant == null)
			return -1;
		// Requires the restaurant to have a default image, since its id is read without a null
		// check.
		return resturant.getDefaultImage().getId();
	}

}
