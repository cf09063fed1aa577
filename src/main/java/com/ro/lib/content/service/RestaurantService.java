/*
 * Reads and updates restaurant catalog data (restaurants, cuisines, dining styles, features,
 * neighborhoods and menus) by delegating to injected Spring Data repositories and one DAO. Most
 * methods are thin pass-throughs that add a fixed active flag of true or turn a page and size into
 * a PageRequest, and several read results are memoized in the single cache store
 * "ro_single_cache_store". The branching logic sits in three places. Related guaranteed
 * restaurants come from queries with looser and looser filters whose results are merged. Popular
 * neighborhoods and cuisines are topped up with random entries. Type-ahead suggestions try a
 * prefix match before a contains match. The write methods load an entity, change it and flush it
 * at once, and the class keeps no state of its own beyond the injected collaborators.
 */
package com.ro.lib.content.service;

import com.ro.lib.common.domain.venue.VenueType;
import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;
import com.ro.lib.common.repo.CityRepository;
import com.ro.lib.common.repo.NeighborhoodRepository;
import com.ro.lib.content.dao.RestaurantDao;
import com.ro.lib.content.entity.FeatureEntity;
import com.ro.lib.content.entity.PlaceEntity;
import com.ro.lib.content.entity.restaurant.CuisineEntity;
import com.ro.lib.content.entity.restaurant.DiningStyleEntity;
import com.ro.lib.content.entity.restaurant.MenuEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;
import com.ro.lib.content.repo.CuisineRepository;
import com.ro.lib.content.repo.DiningStyleRepository;
import com.ro.lib.content.repo.FeatureRepository;
import com.ro.lib.content.repo.PlaceRepository;
import com.ro.lib.content.repo.RestaurantRepository;
import com.ro.lib.content.specification.PlaceSpecifications;
import com.ro.lib.content.specification.RestaurantSpecifications;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specifications;
import org.springframework.stereotype.Service;

@Service
public class RestaurantService {

    /**
     * Default list size used by the two-argument getRelatedGauranteedRestaurants overload.
     */
    private static final int RELATED_GUARANTEED_RESTAURANT_COUNT =3 ;
    @Autowired private CityRepository          cityRepo;
    @Autowired private NeighborhoodRepository  neighborhoodRepo;
    @Autowired private RestaurantRepository    restaurantRepo;
    @Autowired private CuisineRepository       cuisineRepo;
    @Autowired private DiningStyleRepository   styleRepo;
    @Autowired private FeatureRepository        featureRepo;
    @Autowired private PlaceRepository        placeRepository;
    @Autowired private RestaurantDao								restaurantDao;
    
    // --------------------------------------------------------------------------------------------------------- CONSTANTS
    
    private static final int      SIMILAR_RESTAURANT_DEFAULT_COUNT = 15;
    // -------------------------------------------------------------------------------------------------------- OPERATION
    
    public List<CuisineEntity> getCuisines() { 
  	  
        return cuisineRepo.findAll(); 
    } 
   
    /**
     * Loads every cuisine on each call, with no caching, and indexes it by id; if two rows shared
     * an id, the later one in repository order would replace the earlier.
     */
    public Map<Long, CuisineEntity> getCuisineMap() { 
  	  
        Map<Long, CuisineEntity> cuisineMap=new HashMap<Long, CuisineEntity>();
        for (CuisineEntity cuisine : getCuisines()) {

            // The explicit widening is needed because an int does not autobox to Long, so without
            // it the put would not compile against a Map<Long, ...>.
            cuisineMap.put((long) cuisine.getId(), cuisine);
        }
        
        return cuisineMap;
    }
    
    public RestaurantEntity getById(long placeId) {

        return restaurantRepo.findOne(placeId);
    }
    
    public List<RestaurantEntity> findAllById(List<Long> ids) { 
        
        return restaurantRepo.findAllById(ids);
    }
    
    /**
     * Only the first page of size count is requested, which caps the result at count rows;
     * Spring's PageRequest rejects a size below one, so count must be at least 1.
     */
    public List<RestaurantEntity> findRandomByCity(CityEntity city, int count) { 
        
        return restaurantRepo.findRandomByCityAndActive(city, true, new PageRequest(0, count));
    } 
    
    public List<RestaurantEntity> findAll() { 
    	  
        return restaurantRepo.findAllActive();
    } 
    
    public List<RestaurantEntity> findByCityId(int cityId) { 
	  
        return restaurantRepo.findByCityId(cityId);
    }
    
    public long getCountByCityId(int cityId) {
    	
    	return restaurantRepo.getCountByCityId(cityId);
    }
    
    public List<RestaurantEntity> findByCityId(int cityId, int page, int pageSize, String sortBy) {
    	
    	// The comparison is written with the literal first, so a null sortBy cannot throw and
    	// falls through, like any unknown value, to the default guaranteed-then-web ordering.
    	if ("rating".equals(sortBy)) {
    		
    		return findByCityIdOrderdbyRatingAverage(cityId, page, pageSize);
    	} else if ("name".equals(sortBy)) {
    		
    		return findByCityIdOrderdbyName(cityId, page, pageSize);
    	} else {
    		
    		return findByCityIdOrderdbyNonGaraunteedAndWebOrder(cityId, page, pageSize);
    	}
    }
    
    public List<RestaurantEntity> findByCityIdOrderdbyNonGaraunteedAndWebOrder(int cityId) { 
  	  
    	return restaurantRepo.findByCityIdOrderdbyNonGaraunteedAndWebOrder(cityId);
    } 
    
    /**
     * page is zero-based in PageRequest, so page 0 with pageSize 20 returns rows 1 to 20 of that
     * ordering.
     */
    public List<RestaurantEntity> findByCityIdOrderdbyNonGaraunteedAndWebOrder(int cityId, int page, int pageSize) { 
      	  
        return restaurantRepo.findByCityIdOrderdbyNonGaraunteedAndWebOrder(cityId,new PageRequest(page, pageSize));
    } 
    
    public List<RestaurantEntity> findByCityIdOrderdbyName(int cityId, int page, int pageSize) { 
      	  
        return restaurantRepo.findByCityIdOrderdbyName(cityId,new PageRequest(page, pageSize));
    } 
    
    public List<RestaurantEntity> findByCityIdOrderdbyRatingAverage(int cityId, int page, int pageSize) { 
      	  
        return restaurantRepo.findByCityIdOrderdbyRatingAverage(cityId,new PageRequest(page, pageSize));
    } 
    
    /**
     * Unlike the unbounded overload below, this one orders by timestamp and returns only the first
     * count active restaurants.
     */
    public List<RestaurantEntity> findByCity(CityEntity city, int count) { 
        
        return restaurantRepo.findByCityAndActiveOrderByTimestamp(city, true,new PageRequest(0, count));
    } 
 
    public List<RestaurantEntity> findByCity(CityEntity city) { 
  	  
        return restaurantRepo.findByCityAndActive(city, true);
    }
    
    public List<RestaurantEntity> findByCityCuisine(CityEntity city, Integer cuisineId) { 
  	  
        return restaurantRepo.findByCityCuisine(city, cuisineId, true);
    }
    
    public List<RestaurantEntity> findByCityNeighborhood(CityEntity city, Integer neighborhoodId) {
  	  
        return restaurantRepo.findByCityNeighborhood(city, neighborhoodId, true);
    }
    
    public List<RestaurantEntity> findByCityNeighborhoodCuisine(CityEntity city, Integer neighborhoodId, Integer cuisineId) {
  	  
        return restaurantRepo.findByCityNeighborhoodCuisine(city, neighborhoodId, cuisineId, true);
    }
    
    /**
     * The result is cached in the shared store, so the count may not reflect restaurants activated
     * or deactivated after the first call.
     */
    @Cacheable("ro_single_cache_store")
    public long countByCityAndActive(CityEntity city) {
  	  
        return restaurantRepo.countByCityAndActive(city, true);
    }
    
    public List<RestaurantEntity> findByCityAndTextQuery(CityEntity city, String query) { 
  	  
        return restaurantRepo.findByCityAndTextQuery(city, query);
    }
    
    /**
     * An unknown city id returns an empty immutable list instead of null; unlike the cached
     * CityEntity overload, this one uncached call asks the cuisine repository, not the restaurant
     * repository.
     */
    public List<CuisineEntity> getCityCuisines(int cityId) {
  	  
        CityEntity city=cityRepo.findOne(cityId);
        if (city!=null) {
            
            return cuisineRepo.findByCityAndActive(city, true);
        }
        
        return Collections.emptyList();
    }

    /**
     * Like getCityCuisines(int), this returns an empty immutable list for an unknown city and is
     * not cached.
     */
    public List<FeatureEntity> getCityFeatures(int cityId) {
  	  
        CityEntity city=cityRepo.findOne(cityId);
        if (city!=null) {
            
            return featureRepo.findByCityAndActive(city, true);
        }
        
        return Collections.emptyList();
    }

    /**
     * Cuisines are derived from the city's active restaurants through the restaurant repository; a
     * null city yields an empty immutable list.
     */
    @Cacheable("ro_single_cache_store")
    public List<CuisineEntity> getCityCuisines(CityEntity city) {
  	  
        if (city!=null) {
            
            return restaurantRepo.getCityActiveRestaurantCuinines(city);
        }
        
        return Collections.emptyList();
    }
    
    @Cacheable("ro_single_cache_store")
    public List<DiningStyleEntity> getCityDiningStyles(CityEntity city) {
  	  
        if (city!=null) {
            
            return restaurantRepo.getCityActiveRestaurantDiningStyles(city);
        }
        
        return Collections.emptyList();
    }
    
    @Cacheable("ro_single_cache_store")
    public List<DiningStyleEntity> getCityDiningStyles(int cityId ) {
        // This call goes straight to the method on the same object and not through the Spring
        // cache proxy, so only the result for the int argument is stored, not the one for the
        // CityEntity.
        return getCityDiningStyles(cityRepo.findOne(cityId));
    }
    
    @Cacheable("ro_single_cache_store")
    public List<FeatureEntity> getCityFeatures(CityEntity city) {
  	  
        if (city!=null) {
            
            return restaurantRepo.getCityActiveRestaurantFeatures(city);
        }
        
        return Collections.emptyList();
    }
    
    /**
     * Returns the neighborhoods of the city's active restaurants plus the direct parent of each
     * one, so a parent area shows up even when it has no restaurant of its own.
     */
    @Cacheable("ro_single_cache_store")
    public List<NeighborhoodEntity> getCityNeighborhoods(CityEntity city) {
  	  
        if (city!=null) {
            
            List<NeighborhoodEntity> list= restaurantRepo.getCityActiveRestaurantNeighborhoods(city);
            // The HashSet drops duplicates using the entities' equals and hashCode, so a parent
            // that is also listed directly appears once; the returned order follows set iteration,
            // not query order.
            Set<NeighborhoodEntity> setOfNeighborhood=new HashSet<>(list);
            for (NeighborhoodEntity neighborhood : list) {
                
                // Only one level of parent is added; a grandparent is included only if it is
                // itself among the queried neighborhoods.
                if(neighborhood.getParentNeighborhood()!=null){
                    setOfNeighborhood.add(neighborhood.getParentNeighborhood());
                }
            }
            
            return new ArrayList<>(setOfNeighborhood);
        }
        
        return Collections.emptyList();
    }
    
    public List<CuisineEntity> getCuisinesWithActivePromotions(CityEntity city) {
  	  
      return	restaurantRepo.getCuininesHasPromotions(city, true);
      	
    }
    
    public List<FeatureEntity> getFeaturesWithActivePromotions(CityEntity city) {
  	  
        return	restaurantRepo.getFeatureHasPromotions(city, true);
        	
      }
    
    public List<NeighborhoodEntity> getNeighborhoodWithActivePromotions(CityEntity city) {
  	  
        return	restaurantRepo.getNeighborhoodHasPromotions(city, true);
        	
      }
    
    /**
     * Returns null when the restaurant does not exist, which callers can tell apart from a
     * restaurant with an empty menu list.
     */
    public List<MenuEntity> getRestaurantMenu(long placeId) {
  	  
        RestaurantEntity restaurant = getById(placeId);
			if (restaurant == null) {
							return null;
			}
			return restaurant.getMenus();
    }
    
    public MenuEntity getRestaurantMenuById(long menuId) {
  	  
        return restaurantRepo.getRestaurantMenuById(menuId);
    }
    
    public long getRestaurantPromotionsCount(RestaurantEntity restaurant) {
    	
    	return restaurantRepo.getPromotionsCount(restaurant);
    }
    
    /**
     * Returns false for an unknown place id; otherwise the chef value, null included, is written
     * and flushed at once.
     */
    public boolean setRestaurantChef(long placeId, String chef) {
  	  
        RestaurantEntity entity = restaurantRepo.findOne(placeId);
        if (entity==null) {
            
            return false;
        }
        entity.setChef(chef);
        
        return restaurantRepo.saveAndFlush(entity) !=null;
    }
    
    /**
     * Replaces the restaurant's whole cuisine set. An empty array clears it, and ids with no
     * matching cuisine are skipped silently, so {3, 999} with no cuisine 999 leaves only cuisine
     * 3.
     */
    public boolean setRestaurantCuisines(long placeId, int[] cuisineIds) {
  	  
        RestaurantEntity entity = restaurantRepo.findOne(placeId);
        if (entity==null) {
            
            return false;
        }
        
        // The existing collection is cleared in place, not reassigned, so the managed collection
        // stays the one the persistence provider tracks.
        entity.getCuisines().clear();
        for (int cuisineId : cuisineIds) {
            
            CuisineEntity cuisineEntity = cuisineRepo.getById(cuisineId);
            if (cuisineEntity!=null) {
                
                entity.getCuisines().add(cuisineEntity);
            }
        }
        
        return restaurantRepo.saveAndFlush(entity) !=null;
    }
    
    /**
     * A transient ClientEntity carrying only the id serves as the query parameter; no client row
     * is loaded.
     */
    public List<RestaurantEntity> findByClientId(long clientId) {
  	  
        ClientEntity client=new ClientEntity();
        client.setId(clientId);
        
        return findByClient(client);
    }
    
    public List<RestaurantEntity> findByClient(ClientEntity client) {
  	  
        return restaurantRepo.findByClient(client);
    }
    
    public List<RestaurantEntity> findByClientAndProperty(ClientEntity client, String property) {
    	return restaurantRepo.findByClientAndProperty(client, property);
    }


	public List<PlaceEntity> getRelatedGauranteedRestaurants(CityEntity city, RestaurantEntity restaurant) {
		return getRelatedGauranteedRestaurants(city, restaurant,RELATED_GUARANTEED_RESTAURANT_COUNT);
	}
	
	
	/**
	 * Tries up to four queries, each limited to active restaurant-type places in the city that
	 * match the guaranteed filter: first same cuisines and same neighborhood, then same cuisines
	 * only, then same neighborhood only, then no extra filter. A later query runs only while fewer
	 * than restaurantCount places have been collected. For example, with a count of 3, if the
	 * first query finds 1 place and the second finds 3 that include it, the union holds 3 distinct
	 * places and the last two queries are skipped.
	 */
	public List<PlaceEntity> getRelatedGauranteedRestaurants(CityEntity city,RestaurantEntity restaurant,int restaurantCount ) {
		List<PlaceEntity> places = new ArrayList<PlaceEntity>();
		List<PlaceEntity> finalPlaces = new ArrayList<PlaceEntity>();

		Specifications<PlaceEntity> specification = Specifications.where(PlaceSpecifications.matchCity(city));
		specification = specification.and(PlaceSpecifications.matchActive());
		specification = specification.and(PlaceSpecifications.matchType(VenueType.REST));
		specification = specification.and(RestaurantSpecifications.matchGauranteedRestaurants());

		List<Integer> cuisineIds = new ArrayList<Integer>();
		List<Integer> neighborhoodIds = new ArrayList<Integer>();

		// The restaurant's cuisines collection must be non-null; an empty one leaves the cuisine
		// filter off, so the first query then filters by neighborhood alone.
		for (CuisineEntity cuisine : restaurant.getCuisines()) {
			cuisineIds.add(cuisine.getId());
		}
		if (cuisineIds.size() > 0) {
			specification = specification.and(RestaurantSpecifications.matchCuisineIds(cuisineIds));
		}

		// getNeighborhood() is dereferenced directly, so the restaurant must have a neighborhood
		// assigned or this line throws.
		neighborhoodIds.add(restaurant.getNeighborhood().getId());
		if (neighborhoodIds.size() > 0) {
			specification = specification.and(PlaceSpecifications.matchNeighborhoodIds(neighborhoodIds));
		}
		// The same first-page request of restaurantCount rows is reused by every query below, so
		// no single query returns more than that.
		Pageable pageable = new PageRequest(0, restaurantCount);
		finalPlaces = placeRepository.findAll(specification, pageable).getContent();
		if (finalPlaces.size() > restaurantCount) {
			finalPlaces = finalPlaces.subList(0, restaurantCount);
		}

		if (finalPlaces.size() < restaurantCount) {
			specification = Specifications.where(PlaceSpecifications.matchCity(city));
			specification = specification.and(PlaceSpecifications.matchActive());
			specification = specification.and(PlaceSpecifications.matchType(VenueType.REST));
			specification = specification.and(RestaurantSpecifications.matchGauranteedRestaurants());

			if (cuisineIds.size() > 0) {
				specification = specification.and(RestaurantSpecifications.matchCuisineIds(cuisineIds));
			}

			places = placeRepository.findAll(specification, pageable).getContent();
			// Commons Collections union counts elements by equals, so a place found by both
			// queries appears once; the merged order comes from union's internal set, not from the
			// order of the queries, before the list is cut to restaurantCount.
			finalPlaces = (List<PlaceEntity>) CollectionUtils.union(finalPlaces, places);
			if (finalPlaces.size() > restaurantCount) {
				finalPlaces = finalPlaces.subList(0, restaurantCount);
			}

		}

		// Third query: same neighborhood but any cuisine, reached only when the cuisine-only query
		// still left the list short.
		if (finalPlaces.size() < restaurantCount) {
			specification = Specifications.where(PlaceSpecifications.matchCity(city));
			specification = specification.and(PlaceSpecifications.matchActive());
			specification = specification.and(PlaceSpecifications.matchType(VenueType.REST));
			specification = specification.and(RestaurantSpecifications.matchGauranteedRestaurants());

			if (neighborhoodIds.size() > 0) {
				specification = specification.and(PlaceSpecifications.matchNeighborhoodIds(neighborhoodIds));
			}

			places = placeRepository.findAll(specification, pageable).getContent();
			finalPlaces = (List<PlaceEntity>) CollectionUtils.union(finalPlaces, places);
			if (finalPlaces.size() > restaurantCount) {
				finalPlaces = finalPlaces.subList(0, restaurantCount);
			}

		}

		// Last query: any guaranteed active restaurant in the city, with no cuisine or
		// neighborhood filter.
		if (finalPlaces.size() < restaurantCount) {
			specification = Specifications.where(PlaceSpecifications.matchCity(city));
			specification = specification.and(PlaceSpecifications.matchActive());
			specification = specification.and(PlaceSpecifications.matchType(VenueType.REST));
			specification = specification.and(RestaurantSpecifications.matchGauranteedRestaurants());

			places = placeRepository.findAll(specification, pageable).getContent();
			finalPlaces = (List<PlaceEntity>) CollectionUtils.union(finalPlaces, places);
			if (finalPlaces.size() > restaurantCount) {
				finalPlaces = finalPlaces.subList(0, restaurantCount);
			}

		}

		return finalPlaces;
	}


	/**
	 * The id set is copied into a list for the repository's IN query; the result is cached per
	 * distinct set of ids.
	 */
	@Cacheable("ro_single_cache_store")
	public List<FeatureEntity> getfeatureByIds( Set<Integer> ids) {
		return featureRepo.findByIdIn(new ArrayList<>(ids));
	}
	
	@Cacheable("ro_single_cache_store")
	public List<DiningStyleEntity> getDiningStylesByIds( Set<Integer> ids) {
		return styleRepo.findByIdIn(new ArrayList<>(ids));
	}


	public List<NeighborhoodEntity> getRandomNeighborhoods(int cityId, int neighborhoodCount) {
		return neighborhoodRepo.getRandomNeighborhoods(cityId, new PageRequest(0,neighborhoodCount));
	}


	@Cacheable("ro_single_cache_store")
	public List<NeighborhoodEntity> getNeighborhoodsByIds(Set<Integer> ids) {
		return neighborhoodRepo.getNeighborhoodsByIds(ids);
	}
	
	
	/**
	 * period is a number of days back from now, and popular neighborhoods are counted from that
	 * moment. Because the method is cached, the window and any random top-up are fixed at the
	 * first call for those arguments.
	 */
	@Cacheable("ro_single_cache_store")
	public List<NeighborhoodEntity> getPopularNeighborhoods(int cityId,int period,int neighborhoodCount) {
		LocalDateTime dateTime = LocalDateTime.now().minusDays(period);
		List<NeighborhoodEntity>	popularNeighborhoods= neighborhoodRepo.getPopularNeighborhoods(cityId, dateTime,new PageRequest(0,neighborhoodCount));
		// Example: a neighborhoodCount of 5 with 3 popular results leaves 2 to fill from the
		// random neighborhoods.
		int remainingNeighborhoodCount=neighborhoodCount-popularNeighborhoods.size();
		List<NeighborhoodEntity> neighborhoodsResult=new ArrayList<NeighborhoodEntity>(popularNeighborhoods);
		if(remainingNeighborhoodCount>0){
			// A full neighborhoodCount of random rows is fetched, not just the remainder, because
			// some of them may already be in the popular list and be skipped.
			List<NeighborhoodEntity>	randomNeighborhoods=neighborhoodRepo.getRandomNeighborhoods(cityId, new PageRequest(0,neighborhoodCount));
			for (NeighborhoodEntity randomNeighborhood : randomNeighborhoods) {
				// Duplicates are detected with the entities' equals; the loop stops once the
				// result reaches neighborhoodCount, or sooner if the random rows run out.
				if(!popularNeighborhoods.contains(randomNeighborhood)){
					neighborhoodsResult.add(randomNeighborhood);
					if(neighborhoodsResult.size()>=neighborhoodCount){
						break;
					}
				}
			}
		}
		return neighborhoodsResult;
	}



	/**
	 * Only the first page of cuisineCount rows is requested, so at most that many cuisines come
	 * back.
	 */
	public List<CuisineEntity> getRandomCuisines(int cityId, int cuisineCount) {
		 return cuisineRepo.getRandomCuisines(cityId, new PageRequest(0, cuisineCount));
	
	}


	
	
	
	/**
	 * Works like getPopularNeighborhoods: cuisines popular within the last period days come first
	 * and are then topped up with random ones absent from that list, and the result is cached per
	 * argument triple.
	 */
	@Cacheable("ro_single_cache_store")
	public List<CuisineEntity> getPopularCuisines(int cityId,int period,int cuisineCount) {
		LocalDateTime dateTime = LocalDateTime.now().minusDays(period);
		List<CuisineEntity>	popularCuisines= cuisineRepo.getPopularCuisines(cityId, dateTime,new PageRequest(0,cuisineCount));
		int remainingCuisineCount=cuisineCount-popularCuisines.size();
		List<CuisineEntity> cuisinesResult=new ArrayList<CuisineEntity>(popularCuisines);
		if(remainingCuisineCount>0){
			List<CuisineEntity>	randomCuisines=cuisineRepo.getRandomCuisines(cityId, new PageRequest(0,cuisineCount));
			for (CuisineEntity randomCuisine : randomCuisines) {
				if(!popularCuisines.contains(randomCuisine)){
					cuisinesResult.add(randomCuisine);
					if(cuisinesResult.size()>=cuisineCount){
						break;
					}
				}
			}
		}
		return cuisinesResult;
	}

	


	@Cacheable("ro_single_cache_store")
	public List<CuisineEntity> getCuisinesByIds(Set<Integer> ids) {
		return cuisineRepo.findByIdIn(new ArrayList<>(ids));
	}


	/**
	 * Null or empty text returns a new empty list. Otherwise the trimmed, upper-cased text is
	 * first matched as a prefix, and if too few rows come back, a contains match fills the rest.
	 * For example, with a suggestionCount of 10 and 4 prefix hits, the second query excludes those
	 * 4 ids and asks for 6.
	 */
	public List<RestaurantEntity> getSuggestionRestaurants(String searchText, int suggestionCount, int cityId) {
		
		if(StringUtils.isEmpty(searchText)){
			return new ArrayList<RestaurantEntity>();
		}
		searchText=StringUtils.trim(searchText);
		// The repository receives the upper-cased text followed by a trailing wildcard;
		// suggestionCount must be at least 1 for the PageRequest.
		List<RestaurantEntity> suggestionRestaurants=restaurantRepo.getSuggestionRestaurants(StringUtils.upperCase(searchText)+"%", cityId, new PageRequest(0,suggestionCount));
		if(suggestionRestaurants.size()<suggestionCount){
			List<Long> excludeRestaurantIds=new ArrayList<Long>();
			for (RestaurantEntity restaurant : suggestionRestaurants) {
				excludeRestaurantIds.add(restaurant.getId());
			}
			// With no prefix hits there is nothing to exclude, so the overload without an
			// exclusion list is called with the full suggestionCount.
			if(excludeRestaurantIds.isEmpty()){
				suggestionRestaurants.addAll(restaurantRepo.getSuggestionRestaurants("%"+StringUtils.upperCase(searchText)+"%", cityId, new PageRequest(0,suggestionCount)));
			}else{
				// addAll needs the list returned by the repository to be mutable; the exclusion
				// list keeps rows already found by the prefix query from appearing twice.
				suggestionRestaurants.addAll(restaurantRepo.getSuggestionRestaurants("%"+StringUtils.upperCase(searchText)+"%", cityId, excludeRestaurantIds,new PageRequest(0,suggestionCount-excludeRestaurantIds.size())));
			}
		}
		
		
		
		return suggestionRestaurants;
	}


	/**
	 * Same prefix-then-contains scheme as getSuggestionRestaurants, using integer neighborhood ids
	 * for the exclusion list.
	 */
	public List<NeighborhoodEntity> getSuggestionNeighborhoods(String searchText, int suggestionCount,int cityId) {
		if(StringUtils.isEmpty(searchText)){
			return new ArrayList<NeighborhoodEntity>();
		}
		searchText=StringUtils.trim(searchText);
		List<NeighborhoodEntity> suggestionNeighborhoods=neighborhoodRepo.getSuggestionNeighborhoods(StringUtils.upperCase(searchText)+"%", cityId, new PageRequest(0,suggestionCount));
		if(suggestionNeighborhoods.size()<suggestionCount){
			List<Integer> excludeNeighborhoodIds=new ArrayList<Integer>();
			for (NeighborhoodEntity neighborhood : suggestionNeighborhoods) {
				excludeNeighborhoodIds.add(neighborhood.getId());
			}
			if(excludeNeighborhoodIds.isEmpty()){
				suggestionNeighborhoods.addAll(neighborhoodRepo.getSuggestionNeighborhoods("%"+StringUtils.upperCase(searchText)+"%", cityId, new PageRequest(0,suggestionCount)));
			}else{
				suggestionNeighborhoods.addAll(neighborhoodRepo.getSuggestionNeighborhoods("%"+StringUtils.upperCase(searchText)+"%", cityId,excludeNeighborhoodIds, new PageRequest(0,suggestionCount-excludeNeighborhoodIds.size())));	
			}
		}
		
		return suggestionNeighborhoods;
	}


	/**
	 * Same prefix-then-contains scheme; note that in this repository's exclusion overload the id
	 * list comes before cityId, the reverse of the restaurant and neighborhood overloads.
	 */
	public List<CuisineEntity> getSuggestionCuisines(String searchText, int suggestionCount, int cityId) {
		if(StringUtils.isEmpty(searchText)){
			return new ArrayList<CuisineEntity>();
		}
		searchText=StringUtils.trim(searchText);
		List<CuisineEntity> suggestionCuisines=cuisineRepo.getSuggestionCuisines(StringUtils.upperCase(searchText)+"%", cityId, new PageRequest(0,suggestionCount));
		if(suggestionCuisines.size()<suggestionCount){
			List<Integer> excludeCuisineIds=new ArrayList<Integer>();
			for (CuisineEntity cuisine : suggestionCuisines) {
				excludeCuisineIds.add(cuisine.getId());
			}
			if(excludeCuisineIds.isEmpty()){
				suggestionCuisines.addAll(cuisineRepo.getSuggestionCuisines("%"+StringUtils.upperCase(searchText)+"%", cityId, new PageRequest(0,suggestionCount)));
			}else{
				suggestionCuisines.addAll(cuisineRepo.getSuggestionCuisines("%"+StringUtils.upperCase(searchText)+"%", excludeCuisineIds,cityId, new PageRequest(0,suggestionCount-excludeCuisineIds.size())));
			}
		}
		
		return suggestionCuisines;
	}


	/**
	 * Same scheme as getSuggestionCuisines, including the exclusion-list-before-cityId argument
	 * order of the style repository.
	 */
	public List<DiningStyleEntity> getSuggestionStyles(String searchText, int suggestionCount, int cityId) {
		if(StringUtils.isEmpty(searchText)){
			return new ArrayList<>();
		}
		searchText=StringUtils.trim(searchText);
		List<DiningStyleEntity> suggestionStyles=styleRepo.getSuggestionStyles(StringUtils.upperCase(searchText)+"%", cityId, new PageRequest(0,suggestionCount));
		if(suggestionStyles.size()<suggestionCount){
			List<Integer> excludeStyleIds=new ArrayList<Integer>();
			for (DiningStyleEntity style : suggestionStyles) {
				excludeStyleIds.add(style.getId());
			}
			if(excludeStyleIds.isEmpty()){
				suggestionStyles.addAll(styleRepo.getSuggestionStyles("%"+StringUtils.upperCase(searchText)+"%", cityId, new PageRequest(0,suggestionCount)));
			}else{
				suggestionStyles.addAll(styleRepo.getSuggestionStyles("%"+StringUtils.upperCase(searchText)+"%", excludeStyleIds,cityId, new PageRequest(0,suggestionCount-excludeStyleIds.size())));
			}
		}
		return suggestionStyles;
	}


	/**
	 * A null restaurantsCount falls back to 15; city must be non-null because its id is read
	 * directly, and the remaining arguments pass to the repository unchanged.
	 */
	public List<RestaurantEntity> findSimilarRestaurants(CityEntity city, Long restaurantId, List<CuisineEntity> cuisines,
			List<FeatureEntity> features, Integer restaurantsCount) {
		if(restaurantsCount==null){
			restaurantsCount=SIMILAR_RESTAURANT_DEFAULT_COUNT;
		}
		return restaurantRepo.findSimilarRestaurants(city.getId(), restaurantId, cuisines, features,new PageRequest(0, restaurantsCount));
	}


	public CuisineEntity getCuisineById(int cuisineId) {
		return cuisineRepo.findOne(cuisineId);
	}
	
	public DiningStyleEntity getDiningStyleById(int styleId) {
		return styleRepo.findOne(styleId);
	}


	public NeighborhoodEntity getNeighborhoodById(int neighborhoodId) {
		
		return neighborhoodRepo.findOne(neighborhoodId);
	}

    /**
     * The following overloads pass caller-built specifications straight to the restaurant
     * repository; without a filter for active restaurants in the specification, inactive ones are
     * included.
     */
    public long count(Specifications<RestaurantEntity> specification) {

        return restaurantRepo.count(specification);
    }

    public List<RestaurantEntity> findAll(Specifications<RestaurantEntity> specification) {

        return restaurantRepo.findAll(specification);
    }

    public Page<RestaurantEntity> findAll(Specifications<RestaurantEntity> specification, Pageable pageable) {

        return restaurantRepo.findAll(specification, pageable);
    }

	/**
	 * The coordinates and distance go unchanged to the DAO's radius query, which returns its
	 * lightweight row type and not full entities.
	 */
	public List<RestaurantDao.SlimRestaurantRow> findAll(double x, double y, int distance) {
		return restaurantDao.getRestaurantsWithinRadius(x, y, distance);
	}
}
