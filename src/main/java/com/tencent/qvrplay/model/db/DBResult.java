/*
 * Declares an empty public class that holds no fields or behavior.
 */
package com.tencent.qvrplay.model.db;

public class DBResult {
}
