package cn.branotia.community.model;

/**
 * A row of a follower list: the same fields as Following.
 */
public class Follower extends Following {
	
}
