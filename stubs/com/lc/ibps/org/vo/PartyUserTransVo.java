// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.vo;

import java.util.Set;

/**
 * Queries for users above, below or level with a user, each "userId,grade,relation": the first set
 * counts main memberships only, the second all of them.
 */
public class PartyUserTransVo {

	private final Set<String> findSupOrSubByUserIds;
	private final Set<String> findSupOrSubUserByUserIds;

	public PartyUserTransVo(Set<String> findSupOrSubByUserIds, Set<String> findSupOrSubUserByUserIds) {
		this.findSupOrSubByUserIds = findSupOrSubByUserIds;
		this.findSupOrSubUserByUserIds = findSupOrSubUserByUserIds;
	}

	public Set<String> getFindSupOrSubByUserIds() {
		return findSupOrSubByUserIds;
	}

	public Set<String> getFindSupOrSubUserByUserIds() {
		return findSupOrSubUserByUserIds;
	}
}
