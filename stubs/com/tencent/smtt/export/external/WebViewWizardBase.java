/*
 * Stand-in for the browser SDK's web core wizard interface, through which the core creates its
 * objects (QbTbsWizard implements it).
 */
package com.tencent.smtt.export.external;

public interface WebViewWizardBase {
    Object newInstance(String className);
}
