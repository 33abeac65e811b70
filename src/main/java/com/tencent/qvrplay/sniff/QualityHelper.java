/*
 * Chooses which quality slot to play: pickQualityIndex collects the indices of non-empty URLs, and
 * findNearestIndex searches outward from the requested index for the closest one.
 */
package com.tencent.qvrplay.sniff;

import android.text.TextUtils;

import java.util.ArrayList;

public class QualityHelper {

    public static int pickQualityIndex(ArrayList<String> urls, int preIndex) {
        ArrayList<Integer> indexList = new ArrayList<>();
        if (urls != null) {
            for (int i = 0; i < urls.size(); i++) {
                if (!TextUtils.isEmpty(urls.get(i))) {
                    indexList.add(i);
                }
            }
        }
        return findNearestIndex(indexList, preIndex);
    }

    public static int findNearestIndex(ArrayList<Integer> indexList, int preIndex) {
        int index = -1;
        if (indexList != null && indexList.size() > 0) {
            int forward = preIndex;
            int reverse = preIndex + 1;
            // Checks below first, then above, never testing indices of 6 or more; e.g. preIndex 2
            // with slots 0 and 4 tests 2, 3, 1, 4 and returns 4.
            while (forward >= 0 || reverse < 6) {
                if (forward >= 0 && indexList.contains(forward)) {
                    index = forward;
                    break;
                }
                if (reverse < 6 && indexList.contains(reverse)) {
                    index = reverse;
                    break;
                }
                forward--;
                reverse++;
            }
        }

        // With no match, including a null or empty list, preIndex comes back unchanged.
        return index != -1 ? index : preIndex;
    }

}
