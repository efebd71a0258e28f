package cn.branotia.community.model;

/**
 * Empty type with no fields or methods so far.
 */
public class Follower {
	
}
