/*
 * Abstract persistent model of a place built on a venue. It maps place columns in contentdb.place
 * and takes the active flag from the commondb.venue secondary table. Payment options, name
 * translations, images, managers, promotions and features all hang off the venue_id key.
 * Subclasses are stored in joined tables keyed the same way. Before every insert or update,
 * prePersist restamps the timestamps and rebuilds cleanUrl, so values set on those fields are
 * overwritten on save.
 */
package com.ro.lib.content.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.ro.lib.common.entity.venue.VenueEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity;
import com.ro.lib.localization.entity.LocalizationEntity;

import java.util.List;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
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

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Where;
import org.hibernate.annotations.WhereJoinTable;
import org.joda.time.LocalDateTime;

/**
 * Rows from commondb.venue are joined on venue_id, the same key as place. Equality adds id,
 * coordinates and active to the superclass check, while toString shows only id.
 */
@Entity
@Table(name = "place", schema = "contentdb")
@SecondaryTable(name = "venue", schema = "commondb", pkJoinColumns = {
    @PrimaryKeyJoinColumn(name = "venue_id", referencedColumnName = "venue_id"),})
@Inheritance(strategy = InheritanceType.JOINED)
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
@Cacheable
@Getter @Setter @ToString(callSuper = true, of = {"id"})
@EqualsAndHashCode(callSuper = true, of = {"id", "longitude", "latitude", "active"})
public abstract class PlaceEntity extends VenueEntity {

  private static final long serialVersionUID = -1418346651013205283L;

  @Id
  @Column(name = "venue_id")
  @GeneratedValue(generator = "IdGenerator")
  protected long id;

  @Column(name = "operating_hours")
  protected String operatingHours;

  // Each option is its own row in contentdb.payment_options keyed by venue_id; the list loads
  // lazily and is cached in the same region as the entity.
  @ElementCollection(fetch = FetchType.LAZY)
  @CollectionTable(name = "payment_options", schema = "contentdb", joinColumns = @JoinColumn(name = "venue_id"))
  @Column(name = "payment_type")
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
  protected List<String> paymentOptions;

  @Column(name = "online_reservations")
  private long onlineReservations;

  @Column(name = "online_users")
  private long onlineUsers;

  @Column(name = "review_count")
  private long reviewCount;

  @Column(name = "rating_avg")
  private double ratingAverage;

  @Column(name = "longitude")
  protected Float longitude;

  @Column(name = "latitude")
  protected Float latitude;

  @Column(name = "non_guaranteed")
  protected boolean nonGuaranteed;

  @Column(name = "web_order")
  protected int webOrder;

  // Read from and written to commondb.venue rather than contentdb.place.
  @Column(name = "active", table = "venue")
  protected boolean active;

  // Only translation rows whose trans_bean is the PlaceEntity class name, trans_property is 'name'
  // and trans_language is 'ar' load here, matched on trans_row_identifier = venue_id.
  @OneToMany(fetch = FetchType.LAZY)
  @JoinTable(schema = "translationdb", name = "translations",
      joinColumns =
      @JoinColumn(table = "translations", name = "trans_row_identifier", referencedColumnName = "venue_id"),
      inverseJoinColumns = @JoinColumn(table = "translations", name = "trans_id", referencedColumnName = "trans_id"))
  @WhereJoinTable(clause = "trans_bean = 'com.ro.lib.content.entity.PlaceEntity' "
      + "AND trans_property = 'name' "
      + "AND trans_language = 'ar'")
  private List<LocalizationEntity> restaurantArabicNames;

  @Column(name = "headline", columnDefinition = "TINYTEXT DEFAULT NULL")
  protected String headline;

  @Column(name = "about", columnDefinition = "TEXT DEFAULT NULL")
  protected String about;

  @Column(name = "website")
  protected String website;

  @Column(name = "facebook")
  protected String facebook;

  @Column(name = "twitter")
  protected String twitter;

  @Column(name = "foursquare")
  protected String foursquare;

  @Column(name = "pinterest")
  protected String pinterest;

  @Column(name = "instagram")
  protected String instagram;

  @Column(name = "youtube")
  protected String youtube;

  @Column(name = "clean_url")
  protected String cleanUrl;

  // mappedBy place means each image's place field owns the foreign key; every operation, removal
  // included, cascades from the place to its images.
  @JsonManagedReference
  @OneToMany(cascade = CascadeType.ALL, mappedBy = "place")
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
  protected List<PlaceImageEntity> images;

  // The place association on PlaceManagerEntity is read-only, so a cascaded insert stores the link
  // from its venueId and personId, which must be set.
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "place")
  protected Set<PlaceManagerEntity> managers;

  // Inactive and corporate-exclusive promotions never appear in this list; loaded ones come
  // highest web_order first, ties newest first.
  @JsonManagedReference
  @OneToMany(cascade = CascadeType.ALL, mappedBy = "place", fetch = FetchType.LAZY)
  @OrderBy("web_order desc, create_timestamp desc")
  @Where(clause = "active=1 AND corporate_exclusive!=1 ")
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
  protected List<PromotionEntity> promotions;

  // REMOVE is not cascaded, so deleting a place drops its place_feature link rows but leaves the
  // features.
  @JsonManagedReference
  @ManyToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH}, fetch = FetchType.LAZY)
  @JoinTable(name = "place_feature",
      schema = "contentdb",
      joinColumns = @JoinColumn(name = "venue_id"),
      inverseJoinColumns = @JoinColumn(name = "feature_id"))
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
  protected List<FeatureEntity> features;

  // The column default only matters for generated schema; prePersist sets both timestamps before
  // each write.
  @Column(name = "update_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
  private LocalDateTime updateTimestamp;

  @Column(name = "create_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
  private LocalDateTime createTimestamp;


  // JsonIgnore keeps Jackson from writing this getter as a defaultImage property. A null or empty
  // list gives null.
  @JsonIgnore
  public PlaceImageEntity getDefaultImage() {
    List<PlaceImageEntity> images = getImages();
    int count = images != null ? images.size() : 0;
    switch (count) {
      case 0:
        return null;
      // A single image is returned even when it is not marked main.
      case 1:
        return images.get(0);
      default:
        // With two or more images the first marked main wins, e.g. [A, B(main), C(main)] returns
        // B.
        for (PlaceImageEntity image : images) {
          if (image.isMain()) {
            return image;
          }
        }
        // No image is marked main, so the first in list order is used.
        return images.get(0);
    }
  }

  /**
   * Cleans the URL before saving it.
   * <p/>
   * This method goes through the restaurant name and neighborhood short name and turns all the non-alphanumeric
   * characters of them into dashes to make nice clean url.
   *
   */
  @PrePersist
  @PreUpdate
  public void prePersist() {
    // First set timestamps
    if (createTimestamp == null) {
      // Set only once, so later updates keep the original creation time.
      createTimestamp = new LocalDateTime(System.currentTimeMillis());
    }
    // Refreshed on every insert and update.
    updateTimestamp = new LocalDateTime(System.currentTimeMillis());

    // Now do clean URL
    cleanUrl = shortName + "-" + neighborhood.getShortName().toLowerCase();
    // Every character except ASCII letters and digits becomes a dash, spaces included, and only
    // the neighborhood part is lowercased. For example, "Joe's" with neighborhood "Downtown" gives
    // "Joe-s-downtown".
    cleanUrl = cleanUrl.replaceAll("[^A-Za-z0-9]", "-");
  }
}
