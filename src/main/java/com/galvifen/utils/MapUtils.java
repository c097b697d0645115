package com.galvifen.utils;

import java.util.HashMap;

public class MapUtils {
	
	/**
	 * Creates a map from an Object array
	 * An array { "k1", v1, "k2", v2, ... } will be mapped { "k1" => v1, "k2" => v2, ... }
	 * 
	 * @param	objects An array representation of a map
	 * 
	 * @return	A HashMap item
	 */
	public static HashMap<String, Object> toMap(Object[] objects) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		// Keys and values alternate, so the index steps by two. On an odd length the last key
		// throws ArrayIndexOutOfBoundsException, and a null key throws NullPointerException. A
		// repeated key keeps its later value.
		for (int i = 0; i < objects.length; i += 2) {
			map.put(objects[i].toString(), objects[i + 1]);
		}
		
		return map;
	}
}
