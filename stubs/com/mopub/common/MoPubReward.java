// Stand-in for the MoPub SDK's reward of a completed rewarded video (the game reads nothing from it).
package com.mopub.common;

/**
 * Carries no label or amount, unlike the SDK's reward.
 */
public class MoPubReward {
}
