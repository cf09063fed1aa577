/*
 * Spring service that returns a city's recent place lists, either all of them or one page at a
 * time. Two entry points are cached by their arguments, and the paged one builds a zero-based
 * PageRequest for the repository.
 */
package com.ro.lib.content.service;

import com.ro.lib.content.entity.list.PlaceListEntity;
import com.ro.lib.content.repo.PlaceListRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class PlaceListService {

	@Autowired
	private PlaceListRepository placeListRepository;

	/**
	 * The cache key comes from both arguments, so (5, 10) and (5, 20) are cached separately, and a
	 * cached list is returned until its entry is evicted.
	 */
	@Cacheable("ro_single_cache_store")
    public List<PlaceListEntity> getRecentPlaceLists(int cityId, int size){
        // Always asks for the first page, page 0.
        return getRecentPlaceLists(cityId, 0, size); 
    }

    public List<PlaceListEntity> getRecentPlaceLists(int cityId, int pageNumber, int pageSize){
		// Page numbers start at zero: (2, 10) gives rows 20 to 29.
		Pageable pageable = new PageRequest(pageNumber, pageSize);
		return  placeListRepository.findRecentLists(cityId, pageable); 
	}
    
    @Cacheable("ro_single_cache_store")
    public List<PlaceListEntity> getRecentPlaceLists(int cityId){
		// Unpaged and cached by cityId alone.
		return placeListRepository.findRecentLists(cityId);
	}
	
}
