/*
 * Maps rows of the contentdb section table to a JPA entity that sits between a menu and its
 * dishes. Each section points back to one menu and owns an ordered dish list that loads with the
 * section and follows it through every operation. Jackson serializes the chain downward from menu
 * to sections to dishes and skips each back reference, so output has no cycles. The entity, its
 * menu link and its dishes are cached read-write in the shared region.
 */
package com.ro.lib.content.entity.restaurant;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;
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
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * SectionEntity is POJO addressing db table section in contentdb with sole responsibility of
 * abstracting it's data stored in the table for simple write / read / update / delete operations
 * 
 */
@Entity
@Table(name = "section", schema = "contentdb")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
@EqualsAndHashCode(of = "id")
public class SectionEntity extends BaseEntity {

    /**
     * Filled by IdGenerator; equals and hashCode compare only this id.
     */
    @Id
    @GeneratedValue(generator = "IdGenerator")
    @Column(name = "section_id")
    @Getter
    @Setter
    private long id;

    /**
     * Refreshing a section also reloads its menu; no other operation cascades upward, and JSON
     * omits this link.
     */
    @JsonBackReference
    @ManyToOne(cascade = CascadeType.REFRESH, fetch = FetchType.LAZY)
    @JoinColumn(name = "menu_id")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
    @Getter
    @Setter
    private MenuEntity menu;

    @Column(name = "section_name")
    @Getter
    @Setter
    private String name;

    /**
     * Sort key for the menu's sections list.
     */
    @Column(name = "section_order")
    @Getter
    @Setter
    private int order;

    /**
     * Loaded immediately despite the lazy default for one-to-many, and dropping a dish from the
     * list deletes it on flush.
     */
    @JsonManagedReference
    @LazyCollection(LazyCollectionOption.FALSE)
    @OneToMany(mappedBy = "section", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy(value = "order ASC")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
    @Getter
    @Setter
    private List<DishEntity> dishes;

    /**
     * return a string representation of the section object.
     */
    @Override
    public String toString() {
        // Prints only id and name, leaving the menu and dishes untouched.
        return "SectionEntity(id=" + this.getId() + ", name=" + this.getName() + ")";
    }
}
