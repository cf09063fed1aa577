/*
 * List entry whose image and active state come from the promotion it points to, with a missing
 * promotion giving image id -1 and inactive.
 */
package com.ro.lib.content.entity.list;

import com.ro.lib.content.entity.promotion.PromotionEntity;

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
@Table(schema = "contentdb", name = "promotion_list_entry")
@DiscriminatorValue("PROM")
@Data
@ToString
@EqualsAndHashCode
public class PromotionListEntryEntity extends PlaceListEntryEntity {

	@OneToOne
	@JoinColumn(name = "promotion_id")
	private PromotionEntity promotion;

	@Override
	public long getImageId() {
		// -1 marks "no image" for a list entry without a promotion.
		if (promotion == null)
			return -1;
		return promotion.getImageId();
	}

	@Override
	public boolean isActive() {
		if (promotion == null)
			return false;
		// Active only when both the promotion and its place are active, so the promotion's place
		// must be set.
		return promotion.isActive() && promotion.getPlace().isActive();
	}

}
