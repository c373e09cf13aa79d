/*
 * Tells Gson, as an ExclusionStrategy, to leave out the classes and fields given at construction;
 * when a list is null or empty, nothing of that kind is skipped.
 */
package com.calvibex.wodaoleUtils.util.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class GsonDynamicExclusionStrategy implements ExclusionStrategy {
	
	private Class<?>[] clazzs;
	private String[] fields;
	
	public GsonDynamicExclusionStrategy(Class<?>... clazzs) {
		this.clazzs = clazzs;
	}
	public GsonDynamicExclusionStrategy(String... fields) {
		this.fields = fields;
	}
	public GsonDynamicExclusionStrategy(Class<?>[] clazzs,String[] fields) {
		this.clazzs = clazzs;
		this.fields = fields;
	}

	public boolean shouldSkipClass(Class<?> clazz) {
		boolean result = false;
		if(this.clazzs == null || this.clazzs == null || this.clazzs.length <= 0){
			return result;
		}
		for (int i = 0; i < clazzs.length; i++) {
			// Compares fully qualified names, so only the exact class matches, not its subclasses.
			if(clazz.getName().equals(this.clazzs[i].getName())){
				return true;
			}
		}
		return result;
	}

	public boolean shouldSkipField(FieldAttributes f) {
		boolean result = false;
		if(f == null || this.fields == null || this.fields.length <= 0){
			return result;
		}
		for (String field : fields) {
			// Matches on the bare field name, so a listed name is skipped in every class that
			// declares such a field.
			if(f.getName().equals(field)){
				return true;
			}
		}
		return result;
	}

}
