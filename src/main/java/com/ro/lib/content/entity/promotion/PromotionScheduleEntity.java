/*
 * Maps one promotion_schedule row that names its promotion by plain id rather than an association,
 * so loading a schedule never loads the promotion.
 */
package com.ro.lib.content.entity.promotion;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.joda.time.LocalDate;

/**
 * One scheduled date of a promotion; the same rows back PromotionEntity.dates.
 */
@Entity
@Table(schema = "contentdb", name = "promotion_schedule")
@Getter @Setter
public class PromotionScheduleEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "schedule_id")
	private long id;

	/**
	 * A bare column: nothing checks that a promotion with this id exists.
	 */
	@Column(name = "promotion_id")
	private long promotionId;

	/**
	 * A Joda LocalDate, so a date with no time.
	 */
	@Column(name = "date")
	private LocalDate date;
}
