/*
 * Callback interface through which a caller receives one MFResponse result.
 */
package com.ellalio.flashmobile.delegates;

import com.ellalio.flashmobile.models.MFResponse;

public interface MFDelegate {
    void result(MFResponse response);
}
