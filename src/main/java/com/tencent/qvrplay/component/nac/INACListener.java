/*
 * Listener type with no methods; NACManager holds such listeners through weak references.
 */
package com.tencent.qvrplay.component.nac;

public interface INACListener {
}
