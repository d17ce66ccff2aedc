package com.purple.iptv.player.models;

import java.io.Serializable;

/** A live channel together with its programme guide, which the dashboards don't read. */
public class LiveChannelWithEpgModel implements Serializable {
    private final LiveChannelModel liveTVModel;

    public LiveChannelWithEpgModel(LiveChannelModel liveTVModel) {
        this.liveTVModel = liveTVModel;
    }

    public LiveChannelModel getLiveTVModel() {
        return liveTVModel;
    }
}
