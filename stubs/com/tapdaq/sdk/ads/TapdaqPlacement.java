/* Stand-in for the Tapdaq ad SDK, an ad service that is not rebuilt here: only the members the app calls. */
package com.tapdaq.sdk.ads;

import com.tapdaq.sdk.CreativeType;

import java.util.List;

public class TapdaqPlacement {

    public static TapdaqPlacement createPlacement(List<CreativeType> creativeTypes, String tag) {
        return new TapdaqPlacement();
    }
}
