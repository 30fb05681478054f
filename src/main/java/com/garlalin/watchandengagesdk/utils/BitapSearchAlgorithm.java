package com.garlalin.watchandengagesdk.utils;

/**
 * Bitap exact search, used to check a typed answer against the ad's answer.
 */
public class BitapSearchAlgorithm {

    /**
     * True when the first count characters of pattern occur as one run in text. The state keeps
     * one bit per pattern prefix: bit k is set while the last k characters read match the
     * pattern's first k.
     */
    public boolean findPattern(String text, String pattern, int count) {
        int m = Math.min(count, pattern.length());
        if (m <= 0) {
            return true;
        }
        boolean[] state = new boolean[m + 1];
        state[0] = true;
        for (int i = 0; i < text.length(); i++) {
            for (int k = m; k >= 1; k--) {
                state[k] = state[k - 1] && text.charAt(i) == pattern.charAt(k - 1);
            }
            if (state[m]) {
                return true;
            }
        }
        return false;
    }
}
