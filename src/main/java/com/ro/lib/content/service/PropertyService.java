/*
 * Spring service over the property repository. It reads one property of a venue by key, or groups
 * a client's venue properties of one distribution level by venue.
 */
package com.ro.lib.content.service;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.content.entity.PlaceEntity;
import com.ro.lib.content.entity.PropertyEntity;
import com.ro.lib.content.repo.PropertyRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PropertyService {

	@Autowired
	private PropertyRepository propertyRepository;
	
	
	/**
	 * Groups the client's venue properties of the given distribution level by venue.
	 */
	public Map<PlaceEntity, List<PropertyEntity>> findClientPlacesProperties(ClientEntity client, PropertyEntity.DistributionLevel distributionLevel){
		// Loads the client's properties at this distribution level in a single query.
		List<PropertyEntity> properties = propertyRepository.findAllByVenueClientAndDistributionLevel(client, distributionLevel);		
		Map<PlaceEntity, List<PropertyEntity>> returnMap = new HashMap<>();
		for(PropertyEntity property :properties){
			// The venue entity is the map key, so grouping relies on its equals/hashCode, or on
			// JPA returning one instance per venue within a persistence context. For example,
			// A(v1), B(v2), C(v1) become {v1:[A, C], v2:[B]}.
			if(!returnMap.containsKey(property.getVenue())){
				returnMap.put(property.getVenue(), new ArrayList<PropertyEntity>());
			}
			returnMap.get(property.getVenue()).add(property);
		}
		// Venues with no matching property do not appear; no properties gives an empty map.
		return returnMap;
	}

	public PropertyEntity findOneByVenueIdAndKey(long venueId, String property) {
		// The property argument is the key to look up; a single property is returned for the
		// venue.
		return propertyRepository.findOneByVenueIdAndKey(venueId, property);
	}
	
}
