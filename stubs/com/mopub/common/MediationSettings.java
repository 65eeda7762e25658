// Stand-in for the MoPub SDK's per-network rewarded video settings (the game sets none of its own).
package com.mopub.common;

public interface MediationSettings {
}
