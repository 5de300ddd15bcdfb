package cn.evledex.common.upload.data;

/**
 * A plain holder for a file path and its size.
 */
public class FileInfo {
	public String path;
	public int size;
}
