package cn.evledex.pns.sdk.util;

/**
 * A fixed-size ring of recent IDs in which add overwrites the oldest slot once the ring is full.
 * With capacity 2, adding a, b and c leaves c and b, so contains("a") is false; contains never
 * matches null.
 */
public class RecentIdSet{
	private String[] entries;
	private int	     capacity;
	private int 	 index;

	/**
	 * 最近访问过的ID的集合
	 * @param cs 缓存数
	 */
	public RecentIdSet(int cs){
		this.capacity = cs;
		this.index = 0;
		this.entries = new String[cs];
	}

	public boolean contains(String id){
		if (id == null){
			return false;
		}else{
			for (String k : entries){
				if (id.equals(k)){
					return true;
				}
			}
			return false;
		}
	}

	public void add(String id){
		if (index >= capacity){
			index = 0;
		}
		entries[index++] = id;
	}
}
