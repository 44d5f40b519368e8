/*
 * Declares the save and the lookup of ad rules by book and bookC; AdRuleDaoImpl implements them.
 */
package app.database.dao;

import app.bookmeta.AdRule;

/**
 * The ad skip rule of each resource, keyed by book and bookC.
 */
public interface AdRuleDao {

    void saveAdRule(AdRule adRule);

    AdRule getAdRule(int bookId, int bookC);
}
