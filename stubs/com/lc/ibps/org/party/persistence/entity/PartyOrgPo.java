// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.party.persistence.entity;

public class PartyOrgPo extends PartyEntityPo {
}
