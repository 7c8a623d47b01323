// Stand-in for AppLovin MAX's MaxReward (the code reads none of its members).
package com.applovin.mediation;

/**
 * Empty here, while MAX's reward gives a label and an amount.
 */
public class MaxReward {
}
