package cn.evledex.common.upload.data;

/**
 * Supplies the file that DataHolder hands out, possibly a fresh one on each call.
 */
public abstract class DataProvider {
	public abstract FileInfo provide();
}
