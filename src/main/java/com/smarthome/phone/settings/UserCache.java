/*
 * Keeps one shared, lazily created list of User objects for the whole process. Callers add users,
 * change a password or remove a user by user name, and look users up by jurisdiction value or by
 * list position. getAllUser hands out a copy of the list, while the User objects themselves stay
 * shared with the cache.
 */
package com.smarthome.phone.settings;

import com.smarthome.core.authentication.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public final class UserCache {
	
	/**
	 * Vector locks each single call, but the loops below make several calls, so a scan together
	 * with its update is not atomic.
	 */
	private Vector<User> mCache = new Vector<User>();
	
	private static UserCache mInstance = null;
	
	public static synchronized UserCache getInstance(){
		if (mInstance == null) {
			mInstance = new UserCache();
		}
		return mInstance;
	}
	
	private UserCache(){}
	
	/**
	 * Null is ignored here; duplicates are not checked, so the same user can be stored twice.
	 */
	public void addUser(User user){
		if (user != null) {
			mCache.add(user);
		}
	}
	
	/**
	 * Unlike the single-user overload, this one stores null elements as they come.
	 */
	public void addUser(Collection<User> users){
		for (User u : users) {
			mCache.add(u);
		}
	}
	
	/**
	 * Only the password is copied, onto the first cached user with the same name; if no name
	 * matches, nothing changes.
	 */
	public void updateUser(User user){
		if (user != null) {
			String userName = user.getUserName();
			String passWord = user.getPassWord();
			for (int i = 0; i < mCache.size(); i++) {
				if (mCache.get(i).getUserName().equals(userName)) {
					mCache.get(i).setPassWord(passWord);
					break;
				}
			}
		}
	}
	
	public void removeUser(String userName){
		if (userName != null) {
			for (int i = 0; i < mCache.size(); i++) {
				if (mCache.get(i).getUserName().equals(userName)) {
					mCache.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Matches on getJurisdiction and returns the first hit, or null when none matches.
	 */
	public User getUserByID(int id){
		Iterator<User> iterator = mCache.iterator();
		while (iterator.hasNext()) {
			User u = iterator.next();
			if (u.getJurisdiction() == id) {
				return u;
			}
		}
		return null;
	}
	
	public User getUser(int index){
		if (index >= 0 && index < mCache.size()) {
			return mCache.get(index);
		}
		return null;
	}
	
	public ArrayList<User> getAllUser(){
		return new ArrayList<User>(mCache);
	}
	
	public int getCount(){
		return mCache.size();
	}
	
	public void clear(){
		mCache.clear();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserCache: [ ");
		for (User u : mCache) {
			builder.append("\n");
			builder.append(u.toString());
		}
		builder.append(" ]");
		return builder.toString();
	}
	
}
