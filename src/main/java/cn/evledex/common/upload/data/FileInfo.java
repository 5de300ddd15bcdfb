package cn.evledex.common.upload.data;

/**
 * A plain holder for a host and its port; SendAuthCodeRequest reads it as its proxy.
 */
public class FileInfo {
	public String host;
	public int port;
}
