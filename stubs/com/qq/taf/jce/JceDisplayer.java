/*
 * Stand-in for the JCE runtime's printer (com.qq.taf.jce), written from its callers: display()
 * prints one "name: value" line per field, indented by level; displaySimple() prints the values
 * on one line, separated by '|'. Structs, lists and maps are printed nested.
 */
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Map;

public class JceDisplayer {

    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private void indent(String name) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (name != null) {
            sb.append(name).append(": ");
        }
    }

    public JceDisplayer display(Object v, String name) {
        indent(name);
        if (v == null) {
            sb.append("null\n");
        } else if (v instanceof JceStruct) {
            sb.append("{\n");
            ((JceStruct) v).display(sb, level + 1);
            indent(null);
            sb.append("}\n");
        } else if (v instanceof byte[]) {
            sb.append(HexUtil.bytes2HexStr((byte[]) v)).append('\n');
        } else if (v instanceof Collection || v instanceof Map) {
            Collection<?> items = v instanceof Map ? ((Map<?, ?>) v).entrySet() : (Collection<?>) v;
            sb.append(items.size()).append(", [\n");
            JceDisplayer inner = new JceDisplayer(sb, level + 1);
            for (Object o : items) {
                if (o instanceof Map.Entry) {
                    inner.display(((Map.Entry<?, ?>) o).getKey(), "key");
                    inner.display(((Map.Entry<?, ?>) o).getValue(), "value");
                } else {
                    inner.display(o, null);
                }
            }
            indent(null);
            sb.append("]\n");
        } else {
            sb.append(v).append('\n');
        }
        return this;
    }

    public JceDisplayer displaySimple(Object v, boolean notLast) {
        if (v instanceof JceStruct) {
            sb.append('{');
            ((JceStruct) v).displaySimple(sb, level + 1);
            sb.append('}');
        } else if (v instanceof byte[]) {
            sb.append(HexUtil.bytes2HexStr((byte[]) v));
        } else if (v instanceof Collection) {
            sb.append('[');
            JceDisplayer inner = new JceDisplayer(sb, level + 1);
            int i = 0;
            Collection<?> c = (Collection<?>) v;
            for (Object o : c) {
                inner.displaySimple(o, ++i < c.size());
            }
            sb.append(']');
        } else if (v instanceof Map) {
            sb.append('{');
            JceDisplayer inner = new JceDisplayer(sb, level + 1);
            int i = 0;
            Map<?, ?> m = (Map<?, ?>) v;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                inner.displaySimple(e.getKey(), true);
                inner.displaySimple(e.getValue(), ++i < m.size());
            }
            sb.append('}');
        } else {
            sb.append(v);
        }
        if (notLast) {
            sb.append('|');
        }
        return this;
    }
}
