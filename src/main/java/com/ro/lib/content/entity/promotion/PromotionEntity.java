/*
 * Abstract base for promotions in contentdb.promotion, with the subtype chosen by the type
 * discriminator column; getInstance maps a PromotionType to an EventEntity or OfferEntity, and
 * getCopyInstance fills a fresh one from another. The temporal rule is kept twice, as XML text in
 * temporal_rule and as a parsed TemporalRule, kept in step by both setters and by postLoad. Before
 * each insert or update, prePersist stamps times, derives cleanUrl from the title, reparses the
 * XML and copies its start and end times into their own columns.
 */
package com.ro.lib.content.entity.promotion;

import com.ro.lib.content.entity.PlaceEntity;
import com.ro.lib.util.temporal.TemporalRule;
import com.ro.lib.util.temporal.TemporalRuleXmlParser;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.List;

import javax.persistence.Cacheable;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OrderBy;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Where;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

@Entity
@Table(schema = "contentdb", name = "promotion")
@org.hibernate.annotations.Cache(region = "ro_single_cache_store", usage = CacheConcurrencyStrategy.READ_WRITE)
@DiscriminatorColumn(name = "type", discriminatorType = DiscriminatorType.STRING, columnDefinition = "varchar(20) DEFAULT NULL")
@Cacheable
@Data
@EqualsAndHashCode(of = { "id", "title" })
@ToString
@Audited()
public abstract class PromotionEntity implements Serializable {

	private static final long serialVersionUID = 4231285472333478386L;
	// Filled from the database identity column on insert, so it stays 0 on a new unsaved instance.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "promotion_id")
	protected long id;

	@ManyToOne(fetch = FetchType.LAZY)
	@Cache(region = "ro_single_cache_store", usage = CacheConcurrencyStrategy.READ_WRITE)
	@JoinColumn(name = "venue_id")
	@NotAudited
	protected PlaceEntity place;

	// Read-only because the discriminator mapping owns writes to the type column.
	@Column(name = "type", insertable = false, updatable = false)
	@Enumerated(EnumType.STRING)
	@NotAudited
	protected PromotionType type;

	@Column(name = "title", columnDefinition = "varchar(100)  NOT NULL")
	protected String title;

	@Column(name = "summary", columnDefinition = "varchar(300)  NOT NULL")
	protected String summary;

	@Column(name = "description", columnDefinition = "TEXT NOT NULL")
	protected String description;

	// Null means no own image, in which case getImageId falls back to the place's default image.
	@Column(name = "image_id")
	protected Long imageId;

	@Column(name = "web_order")
	protected int webOrder;

	@Column(name = "promo_code")
	protected String promoCode;

	@Column(name = "active")
	protected boolean active;

	@Column(name = "temporal_rule", columnDefinition = "TEXT NOT NULL")
	protected String temporalRuleXml;

	// Not stored; rebuilt from temporalRuleXml on load, on setTemporalRuleXml and before each
	// save.
	@Transient
	protected TemporalRule temporalRule;

	@Column(name = "online_exclusive")
	protected boolean onlineExclusive;

	@Column(name = "corporate_exclusive")
	protected boolean corporateExclusive;

	@Column(name = "visibility")
	protected String visibility;

	@Column(name = "clean_url")
	protected String cleanUrl;

	// The SQL filter loads only rows whose date is not before yesterday, sorted ascending.
	// Older rows stay in the table but never appear in this list.
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(schema = "contentdb", name = "promotion_schedule", joinColumns = @JoinColumn(name = "promotion_id"))
	@Column(name = "date")
	@Cache(region = "ro_single_cache_store", usage = CacheConcurrencyStrategy.READ_WRITE)
	@Where(clause = "SUBDATE(CURDATE(), 1) <= date")
	@OrderBy("date asc")
	@NotAudited
	private List<LocalDate> dates;

	@Column(name = "start_time")
	private LocalTime startTime;

	@Column(name = "end_time")
	private LocalTime endTime;

	@Column(name = "min_covers")
	private Integer minCover;

	@Column(name = "max_covers")
	private Integer maxCover;

	@Column(name = "update_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
	protected LocalDateTime updateTimestamp;

	@Column(name = "create_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
	protected LocalDateTime createTimestamp;

	// These four fields have no columns and are never loaded or saved with the row.
	@Transient
	protected Long numberOfReservations;

	@Transient
	protected Integer numberOfReviews;

	@Transient
	protected Float ratingAverage;

	@Transient
	private Boolean expired;

	// Falls back to the place's default image, which reads the lazily fetched place, so place and
	// its default image must be set.
	public Long getImageId() {
		if (imageId != null)
			return imageId;
		return place.getDefaultImage().getId();
	}

	// Returns the raw column value, null when unset, so getCopyInstance copies the absence of an
	// own image rather than the fallback.
	public Long getRealImageId() {
		return imageId;
	}

	@PostLoad
	public void postLoad() {
		// Parsing right after load makes temporalRule usable on every fetched promotion.
		temporalRule = TemporalRuleXmlParser.instance.parseTemporalRulesXml(temporalRuleXml);
	}

	public void setTemporalRuleXml(String temporalRuleXml) {
		this.temporalRuleXml = temporalRuleXml;
		this.temporalRule = TemporalRuleXmlParser.instance.parseTemporalRulesXml(this.temporalRuleXml);
	}

	public void setTemporalRule(TemporalRule temporalRule) {
		this.temporalRule = temporalRule;
		// Keeps the stored XML in step with the rule; a null rule fails at toXML.
		this.temporalRuleXml = temporalRule.toXML();
	}

	@PrePersist
	@PreUpdate
	public void prePersist() {
		// Set only once, so updates keep the original creation time.
		if (null == createTimestamp) {
			createTimestamp = new LocalDateTime(System.currentTimeMillis());
		}
		updateTimestamp = new LocalDateTime(System.currentTimeMillis());
		if (title != null && !title.isEmpty()) {
			// Example: "Summer  Jazz & Wine!" lowercases, loses "&" and "!" to give "summer  jazz
			// wine", turns each space into a hyphen to give "summer--jazz--wine", then collapses
			// to "summer-jazz-wine".
			cleanUrl = title.toLowerCase().replaceAll("[^a-zA-Z0-9\\-\\s]", "").trim().replaceAll("\\s", "-")
					.replaceAll("--", "-");
		}
		// Reparsing makes the XML text the source for start_time and end_time, whatever the
		// in-memory rule holds.
		this.temporalRule = TemporalRuleXmlParser.instance.parseTemporalRulesXml(temporalRuleXml);
		this.startTime = temporalRule.getStartTime();
		this.endTime = temporalRule.getEndTime();
	}

	public static PromotionEntity getInstance(PromotionType type) {
		// A null type throws from the switch; a type without a case yields null.
		switch (type) {
		case EVENT:
			return new EventEntity();
		case OFFER:
			return new OfferEntity();
		default:
		}
		return null;
	}

	public String getEncodedTitle() {
		try {
			// On any failure, such as a null title, the unencoded title (possibly null) is
			// returned.
			return URLEncoder.encode(title, "UTF-8");
		} catch (Exception e) {
			return title;
		}
	}

	public static PromotionEntity getCopyInstance(PromotionType type, PromotionEntity source) {
		// id, promo code, web order, visibility, dates, cover limits and timestamps are not
		// copied, so the copy saves as a new row; a null from getInstance is passed back to the
		// caller.
		final PromotionEntity promotion = getInstance(type);
		if (promotion != null) {
			promotion.setActive(source.isActive());
			promotion.setDescription(source.getDescription());
			promotion.setSummary(source.getSummary());
			promotion.setImageId(source.getRealImageId());
			promotion.setPlace(source.getPlace());
			promotion.setOnlineExclusive(source.onlineExclusive);
			promotion.setCorporateExclusive(source.corporateExclusive);
			// Goes through setTemporalRule, so the copy's XML is regenerated from the source's
			// parsed rule.
			promotion.setTemporalRule(source.getTemporalRule());
			promotion.setTitle(source.getTitle());
		}
		return promotion;
	}

	public enum PromotionType {
		EVENT, OFFER
	}

	public enum PromotionExclusive {
		ONLINE, CORPORATE,
	}
}
