/*
 * Base for an upload job: subclasses supply init, start, execute and getType, read params, fill
 * results, response and status, and call notifyListener when done.
 */
package cn.evledex.common.upload;

import java.util.HashMap;
import java.util.Map;

public abstract class UploadTask {
	public String url;
	public String name;
	public String response;
	public int responseCode;
	public String status = "WAIT";	
	private UploadListener listener;
	public Map results;
	public Map params;
		
	public UploadTask(UploadListener listener) {
		super();
		this.listener = listener;
		System.out.println("peter startUPload File Aentity construtor");
		// init runs before params and results are created, so an override sees both as null and
		// any map it stores there is replaced right after.
		this.init();	
		this.params = new HashMap();
		this.results = new HashMap();
	}
	
	
	abstract protected void init();
	
	abstract public void execute();
	
	abstract public String getType();
	
	protected abstract void start();
	
	public final void notifyListener(){
		// A null listener is allowed; notifying then does nothing.
		if(listener != null){
			listener.onComplete(this);
		}
	}	
}
