/*
 * Process-wide singleton mapping a lithology panel type to its input panel id; getInstance creates
 * it lazily under a lock. Adding a type again replaces its id.
 */
package com.prinonex.lithology.util;

import java.util.HashMap;
import java.util.Map;

public class LithologyRegistry {

	// panel type -> panel id
	private Map<String,String> inputLithologyPanelMap=new HashMap<String, String>();
        
        private static LithologyRegistry _singleton;
	public static synchronized LithologyRegistry getInstance() {
		if (_singleton == null) {
			_singleton = new LithologyRegistry();
				}
		return _singleton;
	}

	public void addLithologyInputPanel(String type, String id) {
		inputLithologyPanelMap.put(type, id);
	}
	
	/**
	 * A type mapped to null counts as absent, the same as an unknown type.
	 */
	public boolean hasLithology(String type) {
		if(inputLithologyPanelMap.containsKey(type) && inputLithologyPanelMap.get(type) != null)
			return true;
		else
			return false;
	}
	
	void removeLithologyEntryforType(String type) {
		inputLithologyPanelMap.remove(type);
	}

	public void clearRegistery() {
		inputLithologyPanelMap.clear();
	}
	

}
