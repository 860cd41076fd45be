/*
 * Stand-in for AgentWeb (no registry here serves it): its chrome client is the platform's.
 */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
