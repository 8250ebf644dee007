/*
 * Parses the Alipay authorization result map once, in the constructor. A null map or an empty
 * result leaves the later fields null. Otherwise result is split on &, each pair is split at its
 * first =, and only result_code and auth_code are kept.
 */
package com.welnevex.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of the Alipay SDK's authV2: resultStatus ("9000" is done) and, inside result
 * ("k=v&k=v"), result_code ("200" is granted) and auth_code.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;

    /** removeBrackets drops the quotes around each value of result. */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            // Splitting at the first = keeps any later = in the value, so auth_code=a=b gives a=b.
            // Pairs without = are skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // Quotes come off only when the value is at least 2 long and both ends are quotes, so
            // a lone quote stays.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
