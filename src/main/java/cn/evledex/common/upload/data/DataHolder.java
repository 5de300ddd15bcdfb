/*
 * Process-wide slot for a DataProvider: getData returns null until setProvider is called and
 * otherwise asks the provider again on each call, so nothing is cached.
 */
package cn.evledex.common.upload.data;

public class DataHolder {
	private final static DataHolder instance = new DataHolder();
	private DataProvider provider;
	
	private DataHolder() {
		super();
	}
	
	public final static DataHolder getInstance() {
		return instance;
	}
	
	public final void setProvider(DataProvider provider) {
		this.provider = provider;
	}
	
	public final FileInfo getData() {
		return provider != null ? provider.provide() : null;
	}
}
