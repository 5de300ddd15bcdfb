package cn.evledex.common.upload.data;

/**
 * Supplies the FileInfo (a proxy host and port) that DataHolder hands out, possibly a fresh one
 * on each call.
 */
public abstract class DataProvider {
	public abstract FileInfo provide();
}
