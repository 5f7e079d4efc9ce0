// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyGroup;

public class PartyGroupPo extends PartyEntityPo implements PartyGroup {
}
