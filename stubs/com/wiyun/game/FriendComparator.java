/*
 * Stand-in for the social-gaming SDK's friend order of the friend list: by sort key (see
 * NameConverter), players without one first.
 */
package com.wiyun.game;

import com.wiyun.game.model.entity.User;

import java.util.Comparator;

class FriendComparator implements Comparator<User> {
	FriendComparator(FriendList list) {
	}

	public int compare(User a, User b) {
		String ka = a.getSortKey() == null ? "" : a.getSortKey();
		String kb = b.getSortKey() == null ? "" : b.getSortKey();
		return ka.compareTo(kb);
	}
}
