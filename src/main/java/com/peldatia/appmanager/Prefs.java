/*
 * Holds a static app mode plus the preference keys and defaults for the last list sort order and
 * direction. The default order 0 equals MyBaseAdapter.SORT_BY_NAME.
 */
package com.peldatia.appmanager;

public class Prefs {
	public static final int MODE_APP_MANAGER = 0;
	public static final int MODE_THEME_MANAGER = 1;
	
	public static int mode = MODE_THEME_MANAGER;

	
	public static class Key {
		public static final String LAST_SORT_ORDER = "pref_last_sort_order"; 
		public static final String LAST_SORT_ASCENDING = "pref_last_sort_ascending"; 
	}
	public static class DefaultValue {
		public static final int LAST_SORT_ORDER = 0; 
		public static final boolean LAST_SORT_ASCENDING = true; 
	}
}
