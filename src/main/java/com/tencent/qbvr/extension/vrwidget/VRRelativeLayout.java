package com.tencent.qbvr.extension.vrwidget;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pools;
import android.util.Log;
import android.util.SparseArray;

import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.extension.vrworld.VRWorldConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Lays children out from rules that name sibling ids. Children are ordered twice, by the
 * horizontal and then the vertical rules, so that every anchor is resolved before the views that
 * use it.
 */
public class VRRelativeLayout extends VRViewGroup {
    // Layout Param Rules
    public static final int LEFT_OF = 0;
    public static final int RIGHT_OF = 1;
    public static final int ABOVE = 2;
    public static final int BELOW = 3;
    public static final int ALIGN_BASELINE = 4;
    public static final int ALIGN_LEFT = 5;
    public static final int ALIGN_TOP = 6;
    public static final int ALIGN_RIGHT = 7;
    public static final int ALIGN_BOTTOM = 8;
    private static final int CENTER_IN_PARENT = 9;
    private static final int RULE_10 = 10;
    private static final int RULE_11 = 11;
    private static final int RULE_12 = 12;
    private static final int RULE_13 = 13;
    private static final int RULE_14 = 14;
    private static final int RULE_15 = 15;
    /**
     * Sizes both rule arrays, so valid rule indices are 0 to 21. A larger index makes setRule and
     * getRule throw ArrayIndexOutOfBoundsException.
     */
    private static final int RULE_COUNT = 22;
    private static final int VALUE_MAX = 0x10000;
    /**
     * Equals Integer.MIN_VALUE. Stored in float fields it becomes exactly -2147483648f, which
     * marks an edge that no rule has fixed yet.
     */
    private static final int UNDEFINED = 0x80000000;

    public static final int ALIGN_PARENT_LEFT = 16;
    public static final int ALIGN_PARENT_RIGHT = 17;
    public static final int ALIGN_PARENT_TOP = 18;
    public static final int ALIGN_PARENT_BOTTOM = 19;
    public static final int CENTER_HORIZONTAL = 20;
    public static final int CENTER_VERTICAL = 21;

    // Ids
    public static final int NO_ID = -1;


    public static String TAG = "VRRelativeLayout";

    /**
     * Rules that define the vertical dependencies between children.
     */
    private static final int[] VERTICAL_RULES = new int[]{
            ABOVE, BELOW, ALIGN_BASELINE, ALIGN_TOP, ALIGN_BOTTOM
    };
    /**
     * Rules that define the horizontal dependencies between children.
     */
    private static final int[] HORIZONTAL_RULES = new int[]{
            LEFT_OF, RIGHT_OF, ALIGN_LEFT, ALIGN_RIGHT
    };

    /**
     * Each slot maps a rule index to an anchor id, or for a parent rule to a positive flag. A value
     * of 0 means the rule is not set.
     */
    public static class LayoutParams extends MarginLayoutParams {
        private int[] rules = new int[RULE_COUNT];
        private int[] initialRules = new int[RULE_COUNT];

        public void clearRule(int rule) {
            // A value of -1 adds no dependency, because only positive values are treated as anchor
            // ids. It also finds no anchor, because views with NO_ID are never put in nodesById.
            setRule(rule, -1);
        }

        public void setRule(int inRule, int value) {
            rules[inRule] = value;
            initialRules[inRule] = value;
        }

        public int getRule(int rule) {
            return rules[rule];
        }

        public void removeRule(int rule) {
            setRule(rule, 0);
        }

        /**
         * Returns the live array. Writes through it change rules but not initialRules.
         */
        public int[] getRules() {
            return rules;
        }
    }

    private static class DependencyGraph {
        /**
         * List of all views in the graph.
         */
        private ArrayList<Node> nodes = new ArrayList<>();

        /**
         * List of nodes in the graph. Each node is identified by its
         * view id (see VRView#getId()).
         */
        private SparseArray<Node> nodesById = new SparseArray<>();

        /**
         * Temporary data structure used to build the list of roots
         * for this graph.
         */
        private ArrayDeque<Node> readyQueue = new ArrayDeque<>();

        /**
         * Clears the graph.
         */
        void clear() {
            // Nodes go back to the shared pool here. A Node still held elsewhere after clear() has
            // a null view.
            final ArrayList<Node> nodes = this.nodes;
            final int count = nodes.size();

            for (int i = 0; i < count; i++) {
                nodes.get(i).recycle();
            }

            nodes.clear();
            nodesById.clear();

            readyQueue.clear();
        }

        /**
         * Adds a view to the graph.
         *
         * @param view The view to be added as a node to the graph.
         */
        void addNode(VRView view) {
            final int id = view.getId();
            final Node node = Node.obtain(view);

            // A view with NO_ID is still sorted and laid out, but no rule can use it as an anchor.
            if (id != NO_ID) {
                nodesById.put(id, node);
            }

            nodes.add(node);
        }

        /**
         * Builds a sorted list of views which need to be laid out. The sorting
         * is one such that in the resulting list, a view appears before all those
         * that depend on it.
         *
         * @param sorted The sorted list of views. The length of this array must
         *               be equal to getChildCount().
         * @param rules  The list of rules to take into account.
         */
        void topologicalSort(VRView[] sorted, int... rules) {
            // Pull all views that have no dependencies in this rule
            // and add them to the ready queue
            ArrayDeque<Node> queue = buildDependencies(rules);

            // Start processing views in the ready queue. These views have
            // no remaining dependencies.
            int index = 0;
            // pollLast takes the most recently queued node, so views with no dependencies between
            // them do not come out in child order. The result is still a valid topological order.
            Node node = queue.pollLast();
            while (node != null) {
                VRView view = node.view;
                final int id = view.getId();
                sorted[index++] = view;
                Log.d(TAG, "sorted id:" + node.view.getId());
                final ArrayMap<Node, DependencyGraph> dependents = node.dependents;
                final int count = dependents.size();
                for (int i = 0; i < count; i++) {
                    final Node dependent = dependents.keyAt(i);
                    final SparseArray<Node> dependencies = dependent.dependencies;

                    // Dependencies are keyed by anchor id, so several rules on the same anchor are
                    // removed together.
                    dependencies.remove(id);
                    // A dependent is queued only when its last dependency is removed, so each node
                    // is queued at most once.
                    if (dependencies.size() == 0) {
                        queue.add(dependent);
                    }
                }
                node = queue.pollLast();
            }

            // Nodes in a cycle never reach zero dependencies and never fill their slot. For
            // example, A LEFT_OF B together with B LEFT_OF A leaves both out.
            if (index < sorted.length) {
                throw new IllegalStateException("Circular dependencies cannot exist"
                        + " in RelativeLayout");
            }
        }

        /**
         * Builds the dependencies of every node for the given rules and
         * returns the nodes which have no dependencies.
         */
        private ArrayDeque<Node> buildDependencies(int[] rules) {
            final SparseArray<Node> nodesById = this.nodesById;
            final ArrayList<Node> nodes = this.nodes;
            final int count = nodes.size();

            // Clear the dependents and dependencies of each node
            for (int i = 0; i < count; i++) {
                final Node node = nodes.get(i);
                node.dependents.clear();
                node.dependencies.clear();
            }

            // Builds up the dependents and dependencies for each node
            for (int i = 0; i < count; i++) {
                final Node node = nodes.get(i);
                // Params must be VRRelativeLayout.LayoutParams, or this cast throws. A child with
                // null params gets a new instance with every rule set to 0.
                VRRelativeLayout.LayoutParams layoutParams = (VRRelativeLayout.LayoutParams) node.view.getLayoutParams();
                if (node.view.getLayoutParams() == null) {
                    layoutParams = new VRRelativeLayout.LayoutParams();
                    node.view.setLayoutParams(layoutParams);
                }
                final int[] rulesF = layoutParams.rules;
                final int[] rules2 = rules;
                final int rulesCount = rules2.length;

                // Look only the the rules passed in parameter, this way we build only
                // the dependencies for a specific set of rules
                for (int j = 0; j < rulesCount; j++) {
                    final int rule = rulesF[rules2[j]];
                    // Rules set to 0 or -1 are skipped here. Ids that match no node, and rules
                    // that point at the view itself, add no ordering.
                    if (rule > 0) {
                        // The node this node depends on
                        final Node dependency = nodesById.get(rule);
                        // Skip unknowns and self dependencies
                        if (dependency == null || dependency == node) {
                            continue;
                        }
                        // Add the current node as a dependent
                        dependency.dependents.put(node, this);
                        // Add a dependency to the current node
                        node.dependencies.put(rule, dependency);
                    }
                }
            }

            // The graph's own deque is returned and then drained by topologicalSort. Each call
            // rebuilds it.
            final ArrayDeque<Node> roots = this.readyQueue;
            roots.clear();

            // Finds all the roots in the graph: all nodes with no dependencies
            for (int i = 0; i < count; i++) {
                final Node node = nodes.get(i);
                if (node.dependencies.size() == 0) roots.addLast(node);
            }

            return roots;
        }

        /**
         * A node in the dependency graph. A node is a view, its list of dependencies
         * and its list of dependents.
         * <p>
         * A node with no dependencies is considered a root of the graph.
         */
        static class Node {
            /**
             * The view representing this node in the layout.
             */
            VRView view;

            /**
             * The list of dependents for this node; a dependent is a node
             * that needs this node to be processed first.
             */
            final ArrayMap<Node, DependencyGraph> dependents = new ArrayMap<>();

            /**
             * The list of dependencies for this node.
             */
            final SparseArray<Node> dependencies = new SparseArray<>();

            // Pool of nodes shared by all graphs
            private static final int POOL_LIMIT = 100;
            /**
             * Shared by all graphs and synchronized. It keeps at most 100 released nodes, and
             * extra nodes are left to the garbage collector.
             */
            private static final Pools.SynchronizedPool<Node> pool =
                    new Pools.SynchronizedPool<>(POOL_LIMIT);

            static Node obtain(VRView view) {
                Node node = pool.acquire();
                if (node == null) {
                    node = new Node();
                }
                // Pooled nodes come back empty because recycle clears both collections before
                // release.
                node.view = view;
                return node;
            }

            void recycle() {
                view = null;
                dependents.clear();
                dependencies.clear();

                pool.release(this);
            }
        }
    }

    private VRView[] horizontalSorted;
    private VRView[] verticalSorted;
    /**
     * Starts true so the first layoutChildren sorts the children. That call clears it before
     * sorting.
     */
    private boolean dirtyHierarchy = true;
    private final DependencyGraph dependencyGraph = new DependencyGraph();
    /**
     * Scratch matrix shared by all children. onFirstFrame resets it to identity before each child.
     */
    private QBVRMatrix.M4x4 transformMatrix = new QBVRMatrix.M4x4();

    public VRRelativeLayout(Context context) {
        super(context);
        layoutParams = new LayoutParams();
    }

    public VRRelativeLayout(Context context, int width, int height) {
        super(context, width, height);
        layoutParams = new LayoutParams();
    }

    public void addChild(VRView view) {
        // All rules are 0, so the child is centered on both axes unless rules are set later.
        addViewWithParams(view, new LayoutParams());
    }

    public void addViewWithParams(VRView view, LayoutParams layoutParams) {
        super.addView(view);
        view.setLayoutParams(layoutParams);
    }

    public VRView getChildAt(int index) {
        // Returns null instead of throwing when index is out of range.
        return (index >= 0 && index < getChildCount()) ? (VRView) children.get(index) : null;
    }

    @Override
    public void onFirstFrame() {
        // Layout runs first because it writes the z and width that the translation below reads.
        layoutChildren();
        final int count = getChildCount();
        for (int j = 0; j < count; j++) {
            VRView view = (VRView) children.get(j);
            if (view.isVisible()) {
                QBVRMatrix.setIdentity(transformMatrix);
                Log.d(TAG, "id" + view.getId() + " x:" + view.getLayoutParams().z + "  y:" + view.getLayoutParams().width + "  z:" + view.getLayoutParams().height);
                // After layout, z is the horizontal center and width is the vertical center. The
                // vertical value is negated. For example, edges rotationX=-2 and rotationZ=4 give
                // width=1, which translates to y=-1.
                QBVRMatrix.translate(transformMatrix, view.getLayoutParams().z, -view.getLayoutParams().width, view.getLayoutParams().height);
                // The matrix is reset before the transform is applied.
                view.resetMatrix();
                view.setTransform(transformMatrix);
            }
        }

    }

    protected void layoutChildren() {
        // Build the layout order of the children
        if (dirtyHierarchy) {
            dirtyHierarchy = false;
            sortChildren();
        }
        // Every horizontal edge is resolved before any vertical one. In each pass, anchors come
        // earlier in the order than the views that depend on them.
        final VRView[] children = horizontalSorted;
        // This count is also used for verticalSorted. sortChildren sizes both arrays to the child
        // count.
        final int count = children.length;
        for (int i = 0; i < count; i++) {
            VRView child = children[i];
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (child.isVisible()) {
                int[] rules = layoutParams.getRules();
                Log.d(TAG, "id:" + child.getId());
                computeHorizontalRules(layoutParams, rules);
                positionHorizontally(child, layoutParams);
            }
            // Written for every child, including invisible ones, from whatever edges it already
            // holds. For example, depth=-1 and rotationY=3 give z=1.
            child.getLayoutParams().z = (child.getLayoutParams().depth + child.getLayoutParams().rotationY) / 2;
        }
        final VRView[] vchildren = verticalSorted;
        for (int i = 0; i < count; i++) {
            VRView child = vchildren[i];
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (child.isVisible()) {
                int[] rules = layoutParams.getRules();
                computeVerticalRules(layoutParams, rules);
                positionVertically(child, layoutParams);
            }
            // Vertical center. For example, rotationX=-2 and rotationZ=4 give width=1.
            child.getLayoutParams().width = (child.getLayoutParams().rotationX + child.getLayoutParams().rotationZ) / 2;
        }

    }

    /**
     * Both edges start as UNDEFINED. Later rules win, so ALIGN_LEFT overrides RIGHT_OF's depth and
     * ALIGN_RIGHT overrides LEFT_OF's rotationY.
     */
    private void computeHorizontalRules(LayoutParams childParams, int[] rules) {
        childParams.depth = UNDEFINED;
        childParams.rotationY = UNDEFINED;
        LayoutParams anchorParams;
        //LeftOf
        anchorParams = getRuleParams(rules, LEFT_OF);
        if (anchorParams != null) {
            // For example, anchor depth=-2, anchor left=1 and child right=1 give rotationY=-4.
            childParams.rotationY = anchorParams.depth - (anchorParams.left + childParams.right);
        }
        //RightOf
        anchorParams = getRuleParams(rules, RIGHT_OF);
        if (anchorParams != null) {
            // For example, anchor rotationY=3, child left=1 and anchor right=1 give depth=5.
            childParams.depth = anchorParams.rotationY + childParams.left + anchorParams.right;
        }
        //AlignLeft
        anchorParams = getRuleParams(rules, ALIGN_LEFT);
        if (anchorParams != null) {
            childParams.depth = anchorParams.depth;
        }
        //AlignRight
        anchorParams = getRuleParams(rules, ALIGN_RIGHT);
        if (anchorParams != null) {
            childParams.rotationY = anchorParams.rotationY;
        }
        //AlignParentLeft and AlignParentRight: the parent's edges lie half its width either side of 0
        if (rules[ALIGN_PARENT_LEFT] > 0) {
            childParams.depth = -getWidth() / 2.0F + childParams.left;
        }
        if (rules[ALIGN_PARENT_RIGHT] > 0) {
            childParams.rotationY = getWidth() / 2.0F - childParams.right;
        }

    }

    /**
     * Fills any missing edge from the width x. If neither edge is set, the child is centered on 0,
     * so x=4 gives depth=-2 and rotationY=2.
     */
    private void positionHorizontally(VRView child, LayoutParams layoutParams) {
        if (layoutParams.depth == UNDEFINED && layoutParams.rotationY != UNDEFINED) {
            layoutParams.depth = layoutParams.rotationY - layoutParams.x;
        }
        if (layoutParams.rotationY == UNDEFINED && layoutParams.depth != UNDEFINED) {
            layoutParams.rotationY = layoutParams.depth + layoutParams.x;
        } else if (layoutParams.depth == UNDEFINED && layoutParams.rotationY == UNDEFINED) {
            layoutParams.depth = -(layoutParams.x) / 2.0F;
            layoutParams.rotationY = layoutParams.x / 2.0F;
        }
        child.setLayoutParams(layoutParams);

    }

    /**
     * Same scheme as the horizontal pass, using rotationX and rotationZ. ALIGN_TOP overrides
     * BELOW, and ALIGN_BOTTOM overrides ABOVE.
     */
    private void computeVerticalRules(LayoutParams childParams, int[] rules) {
        childParams.rotationX = UNDEFINED;
        childParams.rotationZ = UNDEFINED;
        LayoutParams anchorParams;
        //Above
        anchorParams = getRuleParams(rules, ABOVE);
        if (anchorParams != null) {
            // For example, anchor rotationX=-2, anchor top=1 and child bottom=1 give rotationZ=-4.
            childParams.rotationZ = anchorParams.rotationX - (anchorParams.top + childParams.bottom);
        }
        //Below
        anchorParams = getRuleParams(rules, BELOW);
        if (anchorParams != null) {
            childParams.rotationX = anchorParams.rotationZ + childParams.top + anchorParams.bottom;
        }
        //AlignTop
        anchorParams = getRuleParams(rules, ALIGN_TOP);
        if (anchorParams != null) {
            childParams.rotationX = anchorParams.rotationX;
        }
        //AlignBottom
        anchorParams = getRuleParams(rules, ALIGN_BOTTOM);
        if (anchorParams != null) {
            childParams.rotationZ = anchorParams.rotationZ;
            Log.d(TAG, "ALIGN_BOTTOM: anchorParams.mBottom:" + anchorParams.rotationZ + " childParams.mBottom:" + childParams.rotationZ);
        }
        //AlignParentTop and AlignParentBottom
        if (rules[ALIGN_PARENT_TOP] > 0) {
            childParams.rotationX = -getHeight() / 2.0F + childParams.top;
        }
        if (rules[ALIGN_PARENT_BOTTOM] > 0) {
            childParams.rotationZ = getHeight() / 2.0F - childParams.bottom;
        }

    }

    /**
     * If neither edge is set, y=6 gives rotationX=-3 and rotationZ=3.
     */
    private void positionVertically(VRView child, LayoutParams layoutParams) {
        if (layoutParams.rotationX == UNDEFINED && layoutParams.rotationZ != UNDEFINED) {
            layoutParams.rotationX = layoutParams.rotationZ - layoutParams.y;
        }
        if (layoutParams.rotationZ == UNDEFINED && layoutParams.rotationX != UNDEFINED) {
            layoutParams.rotationZ = layoutParams.rotationX + layoutParams.y;
        } else if (layoutParams.rotationX == UNDEFINED && layoutParams.rotationZ == UNDEFINED) {
            layoutParams.rotationX = -(layoutParams.y) / 2.0F;
            layoutParams.rotationZ = layoutParams.y / 2.0F;
        }
        child.setLayoutParams(layoutParams);
    }

    private void sortChildren() {
        final int childrenCount = getChildCount();
        // The arrays are reallocated only when the child count changes. topologicalSort needs
        // their length to equal the node count.
        if (verticalSorted == null || verticalSorted.length != childrenCount) {
            verticalSorted = new VRView[childrenCount];
        }
        if (horizontalSorted == null || horizontalSorted.length != childrenCount) {
            horizontalSorted = new VRView[childrenCount];
        }

        final DependencyGraph graph = dependencyGraph;
        // The graph is rebuilt from scratch here. Each sort rebuilds the dependencies for its own
        // rule set, so both sorts can share one graph. A cycle makes this throw
        // IllegalStateException.
        graph.clear();
        for (int i = 0; i < childrenCount; i++) {
            graph.addNode(getChildAt(i));
        }
        graph.topologicalSort(horizontalSorted, HORIZONTAL_RULES);
        graph.topologicalSort(verticalSorted, VERTICAL_RULES);

    }

    /**
     * Returns null when there is no anchor or the anchor's params are not this layout's
     * LayoutParams.
     */
    private LayoutParams getRuleParams(int[] rules, int rule) {
        VRView v = findAnchorView(rules, rule);
        if (v != null) {
            VRViewGroup.LayoutParams params = v.getLayoutParams();
            if (params instanceof LayoutParams) {
                return (LayoutParams) v.getLayoutParams();
            }
        }
        return null;
    }


    /**
     * An invisible anchor is replaced by following the same rule index on its own rules until a
     * visible view is found. For example, if C is LEFT_OF B and B is invisible and LEFT_OF A, then
     * C anchors to A.
     */
    private VRView findAnchorView(int[] rules, int rule) {
        final int id = rules[rule];
        if (id != 0) {
            final DependencyGraph.Node node = dependencyGraph.nodesById.get(id);
            if (node == null) return null;
            VRView v = node.view;
            if (v.isVisible()) return v;
            // Find the first visible view up the chain
            LayoutParams lp;
            while (true) {
                lp = (LayoutParams) v.getLayoutParams();
                int[] rulesChain = lp.getRules();
                DependencyGraph.Node chainNode = dependencyGraph.nodesById.get(rulesChain[rule]);
                if (chainNode == null) return null;
                v = chainNode.view;
                if (v.isVisible()) return v;
            }
        }
        return null;
    }

    @Override
    public void setPosition(int x, int y, int z) {
        super.setPosition(x, y, z);
        // Stored in the same z, width and height slots that onFirstFrame reads from each child.
        getLayoutParams().z = VRWorldConfig.toWorldUnits(x);
        getLayoutParams().width = VRWorldConfig.toWorldUnits(y);
        getLayoutParams().height = VRWorldConfig.toWorldUnits(z);

    }


}
