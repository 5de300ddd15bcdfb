/*
 * Drains an InputStream into a byte array in 1024-byte chunks, either as is or after gzip
 * inflation.
 */
package cn.evledex.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class StreamUtils {
	/**
	 * Reads until read returns -1; the caller's stream stays open.
	 */
	public static byte[] readAll(InputStream is) throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try{
			int len = 0;
			byte[] buffer = new byte[1024];
			while((len = is.read(buffer, 0, buffer.length)) != -1){
				baos.write(buffer, 0, len);
			}
			baos.close();
			return baos.toByteArray();
		}finally{
			if(baos != null){
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	public static byte[] gunzip(InputStream inputStream) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();  
        // Input without a valid gzip header fails in this constructor, before the try, so that
        // IOException reaches the caller directly, outside the finally block.
        GZIPInputStream is = new GZIPInputStream(inputStream);  
        byte[] buf = new byte[1024];
        
        try{
        	int len;
        	
	        while ((len = is.read(buf)) != -1) {
	            out.write(buf, 0, len);  
	        }
	       
	        out.close();  
	        return out.toByteArray();
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	// The gzip stream is closed, ending its inflater, and so is the caller's stream,
        	// whether inflation succeeds or fails.
        	is.close();
        	if(inputStream != null){
        		inputStream.close();
        	}
        }
                
        return null;
	}
}
