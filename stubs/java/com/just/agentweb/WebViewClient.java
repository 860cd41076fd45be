/*
 * Stand-in for AgentWeb (no registry here serves it): its page client is the platform's.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
