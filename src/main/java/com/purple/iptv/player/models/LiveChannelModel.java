/*
 * An immutable pair read from one channel row. It is Serializable so that it can go into intent
 * extras, including inside LiveChannelWithEpgModel.
 */
package com.purple.iptv.player.models;

import java.io.Serializable;

/** One stored live or radio channel. */
public class LiveChannelModel implements Serializable {
    private final String stream_id;
    private final String category_name;

    public LiveChannelModel(String stream_id, String category_name) {
        this.stream_id = stream_id;
        this.category_name = category_name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
