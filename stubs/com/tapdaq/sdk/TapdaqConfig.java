/* Stand-in for the Tapdaq ad SDK, an ad service that is not rebuilt here: only the members the app calls. */
package com.tapdaq.sdk;

import android.content.Context;

import com.tapdaq.sdk.ads.TapdaqPlacement;

public class TapdaqConfig {

    public TapdaqConfig(Context context) {
    }

    public void withPlacementTagSupport(TapdaqPlacement... placements) {
    }
}
