/*
 * Logs the key, then writes the key/value pair into CacheManager's in-memory cache and afterwards
 * into its store, in that order, when run.
 */
package frame.util;

import cn.pelderix.meetoftuhao.StringLookup;

class CacheTask implements Runnable {
	public String key;
	public Object value;
	
	public CacheTask(String key, Object value) {
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run() {
		Logger.log(StringLookup.get(""), StringLookup.get("") + key);
		CacheManager.cache.put(this.key, this.value);
		CacheManager.store.save(this.key, this.value);
	}
	
}
