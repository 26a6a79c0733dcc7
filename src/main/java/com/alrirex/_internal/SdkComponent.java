/*
 * Lifecycle contract: a component is initialized with the context, destroyed, and writes
 * statistics into a shared bundle.
 */
package com.alrirex._internal;

import android.os.Bundle;

public interface SdkComponent {

  void init(SdkContext context);

  void destroy();

  void logStatistics(Bundle b);

}
