package ads;

import android.app.Activity;

/**
 * Stand-in for an ad network's rewarded ad: no ad service is reachable here, so nothing loads one
 * in a normal run. It knows whether it is loaded, and showing a loaded one reports the reward.
 */
public class RewardedAd {

    public interface OnUserEarnedRewardListener {
        void onUserEarnedReward();
    }

    private final boolean loaded;

    public RewardedAd(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (loaded) {
            listener.onUserEarnedReward();
        }
    }
}
