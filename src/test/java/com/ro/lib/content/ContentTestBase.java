/*
 * Gives database tests a shared base: the ContentExample context, an open transaction that rolls
 * back after each test, and the data.sql rows loaded first. Its helpers fetch cities, build bare
 * clients and pull getter values out of entity lists by reflection, so assertions can compare ids,
 * names or sets.
 */
package com.ro.lib.content;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.repo.CityRepository;
import com.ro.lib.example.ContentExample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs each test in a rolled-back transaction over the example's wiring, with the rows of data.sql.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = ContentExample.class)
@Transactional
@Sql("/data.sql")
public abstract class ContentTestBase {

	/**
	 * The transaction-bound EntityManager, the same one the repositories use inside a test.
	 */
	@PersistenceContext
	protected EntityManager entityManager;

	@Autowired
	private CityRepository cityRepository;

	/**
	 * Returns null when data.sql holds no city with this id.
	 */
	protected CityEntity city(int id) {
		return cityRepository.findOne(id);
	}

	/**
	 * Builds an unsaved client with only its id set; because ClientEntity equality uses only the
	 * id, it matches a loaded client with that id.
	 */
	protected static ClientEntity client(long id) {
		ClientEntity client = new ClientEntity();
		client.setId(id);
		return client;
	}

	/** The ids of the entities, in their order, as longs. */
	protected static List<Long> ids(Collection<?> entities) {
		List<Long> ids = new ArrayList<>();
		for (Object id : values(entities, "getId")) {
			// Casting to Number accepts both int and Long ids; a null id throws
			// NullPointerException.
			ids.add(((Number) id).longValue());
		}
		return ids;
	}

	protected static List<Object> names(Collection<?> entities) {
		return values(entities, "getName");
	}

	/**
	 * The getter must be public and take no arguments; otherwise getMethod or invoke fails and the
	 * error is rethrown as IllegalStateException.
	 */
	protected static List<Object> values(Collection<?> entities, String getter) {
		List<Object> values = new ArrayList<>();
		for (Object entity : entities) {
			try {
				values.add(entity.getClass().getMethod(getter).invoke(entity));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return values;
	}

	/**
	 * Copies into a HashSet, dropping duplicates and order so results compare regardless of
	 * sequence.
	 */
	protected static <T> Set<T> set(Collection<T> values) {
		return new HashSet<>(values);
	}

	@SafeVarargs
	protected static <T> Set<T> set(T... values) {
		return new HashSet<>(Arrays.asList(values));
	}

	/** Flushes and empties the persistence context, so the next read comes from the database. */
	protected void reload() {
		// Flushing first writes pending changes; clearing without it would discard them.
		entityManager.flush();
		entityManager.clear();
	}
}
