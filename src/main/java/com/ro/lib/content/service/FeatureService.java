/*
 * Spring service that hands feature lookups straight to the feature repository without adding
 * logic: by place, all features, or one feature by id.
 */
package com.ro.lib.content.service;

import com.ro.lib.content.entity.FeatureEntity;
import com.ro.lib.content.repo.FeatureRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FeatureService {

	@Autowired
	private FeatureRepository featureRepository;
	
	public List<FeatureEntity> getPlaceFeatures(long placeId) {
		// Returns the features linked to the place with this id.
		return featureRepository.findByPlaceId(placeId);
	}

	
	public List<FeatureEntity> getFeatures() {
		// Returns every feature, with no filter or sort.
		return featureRepository.findAll();
	}


	public FeatureEntity getFeatureById(Integer featureId) {
		return featureRepository.getById(featureId);
	}	
}
