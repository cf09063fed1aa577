/*
 * A promotion stored with discriminator value EVENT; Envers records a revision for each change.
 */
package com.ro.lib.content.entity.promotion;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("EVENT")
@Audited
public class EventEntity extends PromotionEntity {

	private static final long serialVersionUID = 1L;
}
