/*
 * One node of the tree DebugHierarchyViewContainer renders; children is null or empty for a leaf.
 */
package com.tencent.qvrplay.component.fragmentation.debug;

import java.util.List;

public class DebugFragmentRecord {
    public String title;
    public List<DebugFragmentRecord> children;
}
