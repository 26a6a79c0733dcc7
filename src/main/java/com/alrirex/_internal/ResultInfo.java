package com.alrirex._internal;

import android.os.Bundle;

/**
 * Container class for result callback from the backend or other async service.
 */
public final class ResultInfo {

  /**
   * Returns the outgoing code to application.
   */
  public int code;

  /**
   * Holds the original code as provided by backend.
   */
  public int rawCode;

  /**
   * Optional error message as provided by backend.
   */
  public String message;

  /**
   * Optional extra payload as provided by backend.
   */
  public Bundle extras;

  /**
   * Original message as provided by backend.
   */
  public String errorMessage;

  /**
   * Maps backend codes to SDK codes: 2000–2099 become 2002, 3004 becomes 2005, and others pass
   * through. For example, 2050 gives code 2002 with rawCode 2050. Reuses out when given.
   */
  public static ResultInfo create(int code, String message, ResultInfo out) {
    if (out == null) {
      out = new ResultInfo();
    }
    int sdkCode = code;
    String sdkMessage = message;
    if (code >= 2000 && code <= 2099) {
      sdkCode = 2002;
    } else if (code == 3004) {
      sdkCode = 2005;
    }
    out.rawCode = code;
    out.errorMessage = message;
    out.code = sdkCode;
    out.message = sdkMessage;
    return out;
  }
}
