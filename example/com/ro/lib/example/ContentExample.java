/*
 * Configures a Spring context for the library and runs a sample of its read calls from the command
 * line. The bean methods build a JDBC data source from properties, a Hibernate entity manager
 * factory over it, a JPA transaction manager bound to that factory and a one-store cache manager.
 * ContentTestBase reuses this class as its test context. main starts the context, looks up the
 * services and runs their calls inside one transaction, printing each result to standard output.
 */
package com.ro.lib.example;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.repo.CityRepository;
import com.ro.lib.content.dao.RestaurantDao;
import com.ro.lib.content.entity.promotion.PromotionEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;
import com.ro.lib.content.service.PromotionService;
import com.ro.lib.content.service.RestaurantService;

import java.util.List;
import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CachingConfigurerSupport;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.cache.interceptor.SimpleKey;
import org.springframework.cache.interceptor.SimpleKeyGenerator;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The caller's part: wires the library into a Spring context over MariaDB and asks it what a web
 * service would. Settings (system properties or environment): db.url, db.user, db.password.
 * Arguments: a city id and a search text.
 */
@Configuration
@ComponentScan("com.ro.lib.content")
@EnableJpaRepositories("com.ro.lib")
@EnableTransactionManagement
@EnableCaching
public class ContentExample extends CachingConfigurerSupport {

	/**
	 * Each property falls back to its built-in default when no system property or environment
	 * variable of that name is set. DriverManagerDataSource opens a fresh JDBC connection on each
	 * request instead of pooling them.
	 */
	@Bean
	public DataSource dataSource(Environment env) {
		return new DriverManagerDataSource(env.getProperty("db.url", "jdbc:mariadb://localhost:3306/contentdb"),
				env.getProperty("db.user", "ro"), env.getProperty("db.password", "ro"));
	}

	/**
	 * Scanning com.ro.lib picks up the entities of the library's packages across the commondb,
	 * contentdb and translationdb schemas, so an entity class outside that package would be
	 * unknown to JPA.
	 */
	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
		LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
		factory.setDataSource(dataSource);
		factory.setPackagesToScan("com.ro.lib");
		factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
		Properties properties = new Properties();
		properties.setProperty("hibernate.dialect", "org.hibernate.dialect.MySQL5InnoDBDialect");
		// Registers the Jadira user types, which map Joda-Time fields such as VisitEntity.arrival
		// and PromotionScheduleEntity.date without per-field type annotations.
		properties.setProperty("jadira.usertype.autoRegisterUserTypes", "true");
		// With Hibernate's second-level cache off, the only shared caching is the Spring cache
		// below; Hibernate keeps entities only within each persistence context.
		properties.setProperty("hibernate.cache.use_second_level_cache", "false");
		factory.setJpaProperties(properties);
		return factory;
	}

	@Bean
	public JpaTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
		return new JpaTransactionManager(entityManagerFactory);
	}

	/**
	 * With its names fixed, ConcurrentMapCacheManager creates no further caches, so a cached
	 * method naming any other cache fails; entries stay in memory until the context closes.
	 */
	@Bean
	@Override
	public CacheManager cacheManager() {
		return new ConcurrentMapCacheManager("ro_single_cache_store");
	}

	// All cached methods share one store, so a key names the method as well as its arguments.
	@Override
	public KeyGenerator keyGenerator() {
		// For example, two cached methods each called with cityId 7 get SimpleKey(methodA, 7) and
		// SimpleKey(methodB, 7), because generateKey returns a single argument as itself; their
		// results never share an entry.
		return (target, method, params) -> new SimpleKey(method, SimpleKeyGenerator.generateKey(params));
	}

	/**
	 * args[0] must be an integer city id: a missing or non-numeric value fails before the context
	 * starts, with ArrayIndexOutOfBoundsException or NumberFormatException. The search text is
	 * empty when args[1] is absent.
	 */
	public static void main(String[] args) {
		final int cityId = Integer.parseInt(args[0]);
		final String text = args.length > 1 ? args[1] : "";
		// try-with-resources closes the context on exit, shutting down its beans and the entity
		// manager factory.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ContentExample.class)) {
			final RestaurantService restaurants = context.getBean(RestaurantService.class);
			final PromotionService promotions = context.getBean(PromotionService.class);
			// The city is read before the transaction opens; CrudRepository.findOne returns null
			// when no city has this id.
			final CityEntity city = context.getBean(CityRepository.class).findOne(cityId);
			// Running the service calls in one transaction keeps the returned entities attached,
			// so associations read later, such as a promotion's place and its name, can still
			// load.
			new TransactionTemplate(context.getBean(JpaTransactionManager.class)).execute(new TransactionCallbackWithoutResult() {
				@Override
				protected void doInTransactionWithoutResult(TransactionStatus status) {
					// Kept in a variable because its first element later serves as the centre of
					// the nearby search.
					List<RestaurantEntity> inCity = restaurants.findByCityId(cityId);
					for (RestaurantEntity restaurant : inCity) {
						System.out.println("restaurant: " + restaurant.getName() + " (" + restaurant.getCleanUrl() + ")");
					}
					// Each suggestion call gets the same search text, a limit of 5 and the city
					// id.
					for (RestaurantEntity restaurant : restaurants.getSuggestionRestaurants(text, 5, cityId)) {
						System.out.println("suggested restaurant: " + restaurant.getName());
					}
					System.out.println("suggested neighborhoods: " + restaurants.getSuggestionNeighborhoods(text, 5, cityId));
					System.out.println("suggested cuisines: " + restaurants.getSuggestionCuisines(text, 5, cityId));
					System.out.println("suggested styles: " + restaurants.getSuggestionStyles(text, 5, cityId));
					for (PromotionEntity promotion : promotions.getActivePromotions(city)) {
						System.out.println("active promotion: " + promotion.getTitle() + " at " + promotion.getPlace().getName());
					}
					// Skipped for a city with no restaurants, since get(0) on an empty list
					// throws.
					if (!inCity.isEmpty()) {
						RestaurantEntity first = inCity.get(0);
						for (RestaurantDao.SlimRestaurantRow row : restaurants.findAll(first.getLatitude(), first.getLongitude(), 10)) {
							// %.2f rounds the distance to two decimals, so 1.234 prints as 1.23.
							System.out.printf("near %s: %s, %.2f km%n", first.getName(), row.getName(), row.getDistance());
						}
					}
				}
			});
		}
	}
}
